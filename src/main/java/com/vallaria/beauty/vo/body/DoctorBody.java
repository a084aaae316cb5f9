/*
 * Paged response whose getBody returns the DoctorListVo with its own type, so no cast is needed;
 * the same object feeds getList and getPager.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.DoctorListVo;

public class DoctorBody extends CommonResultListBody{

	private DoctorListVo body;

	public void setBody(DoctorListVo body) {
		this.body = body;
	}
	@Override
	public DoctorListVo getBody() {

		return body;
	}
	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}
}
