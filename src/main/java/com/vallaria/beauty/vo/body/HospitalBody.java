/*
 * Paged response for a HospitalListVo; until setBody runs, getBody, getList and getPager all
 * return null, since each reads the same field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.HospitalListVo;

public class HospitalBody extends CommonResultListBody{

	private HospitalListVo body;

	public void setBody(HospitalListVo body) {
		this.body = body;
	}
	@Override
	public Object getBody() {

		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}
}
