/*
 * Holds a list of HospitalVo entries in the hospital field, exposed through getHospital and
 * through the getDataList override.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.HospitalVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class HospitalListVo extends CommonResultList {

    private ArrayList<HospitalVo> hospital;

    public ArrayList<HospitalVo> getHospital() {
        return hospital;
    }

    public void setHospital(ArrayList<HospitalVo> hospital) {
        this.hospital = hospital;
    }

    /**
     * Returns the same list getHospital does, null until setHospital is called.
     */
    @Override
    public List getDataList() {
        return hospital;
    }

}
