/*
 * Extends CommonResultList with an surl string and a list of DoctorVo; getDataList returns that
 * same doctor list, so code holding the base type sees the doctors.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.DoctorVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import java.util.ArrayList;
import java.util.List;

/**
 * 医院的医生列表
 */
public class DoctorListVo extends CommonResultList {

	private String surl;
	private ArrayList<DoctorVo> doctor;

	public String getSurl() {
		return surl;
	}

	public ArrayList<DoctorVo> getDoctor() {
		return doctor;
	}

	@Override
	public List getDataList() {
		return doctor;
	}
}
