/*
 * Holds a list of MyBlackVo entries in the user field. getDataList returns the same list, so
 * generic list callers and getUser see identical contents.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.MyBlackVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的黑名单
 */
public class MyBlackListVo extends CommonResultList {

    private ArrayList<MyBlackVo> user;

    public ArrayList<MyBlackVo> getUser() {
        return user;
    }

    public void setUser(ArrayList<MyBlackVo> user) {
        this.user = user;
    }

    /**
     * Returns null until setUser supplies a list.
     */
    @Override
    public List getDataList() {
        return user;
    }

}
