/*
 * Holds a list of ExchangeVo entries in the detail field and exposes it through getDataList as
 * well as getDetail.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.ExchangeVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class ExchageListVo  extends CommonResultList {


	private ArrayList<ExchangeVo> detail;

	public ArrayList<ExchangeVo> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<ExchangeVo> detail) {
		this.detail = detail;
	}

	/**
	 * Returns the stored list itself, null until setDetail runs.
	 */
	@Override
	public List getDataList() {
		return detail;
	}
	

}
