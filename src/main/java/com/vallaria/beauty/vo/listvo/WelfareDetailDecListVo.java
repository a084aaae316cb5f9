/*
 * Holds a list of DetailReplyVo entries in the detail field, exposed both through getDetail and
 * through getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.DetailReplyVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class WelfareDetailDecListVo extends CommonResultList {

	private ArrayList<DetailReplyVo> detail;

	public ArrayList<DetailReplyVo> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<DetailReplyVo> detail) {
		this.detail = detail;
	}

	/**
	 * Returns the stored list itself, null until setDetail has been called.
	 */
	@Override
	public List getDataList() {
		return detail;
	}
}
