/*
 * Holds a list of NoticeVo entries in the notice field. getDataList returns it, so generic list
 * callers and getNotice share one instance.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.NoticeVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class NoticeListVo extends CommonResultList {
    private ArrayList<NoticeVo> notice;
    /**
     * Returns null until setNotice has been called.
     */
    @Override
    public List getDataList() {
        return notice;
    }
    public ArrayList<NoticeVo> getNotice() {
        return notice;
    }
    public void setNotice(ArrayList<NoticeVo> notice) {
        this.notice = notice;
    }
    
    
}
