/*
 * Holds a list of LabelVo entries, returned both by getLabel and by getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.LabelVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;

public class LabelListVo extends CommonResultList {

    private ArrayList<LabelVo> label;

    public ArrayList<LabelVo> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<LabelVo> label) {
        this.label = label;
    }

    /**
     * Narrows the return type to ArrayList<LabelVo> while still overriding the parent method.
     * Callers get a typed list with no cast.
     */
    @Override
    public ArrayList<LabelVo> getDataList() {
        return this.label;
    }

}
