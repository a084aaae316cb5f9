/*
 * Holds a list of ReplyVo entries in the detail field, exposed both through getDetail and through
 * getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.ReplyVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class MagzinDetailListVo extends CommonResultList {

	private ArrayList<ReplyVo> detail;

	public ArrayList<ReplyVo> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<ReplyVo> detail) {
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
