/*
 * Holds a FourSchemaVo list in the items field, reached through getSolution/setSolution and
 * through getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.FourSchemaVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 四个方案
 */
public class FourSchemaListVo extends CommonResultList {

    private ArrayList<FourSchemaVo> items;

    /**
     * Named solution but backed by the items field, which is also the list getDataList returns.
     */
    public ArrayList<FourSchemaVo> getSolution() {
        return items;
    }

    public void setSolution(ArrayList<FourSchemaVo> items) {
        this.items = items;
    }

    @Override
    public List getDataList() {
        return items;
    }

}
