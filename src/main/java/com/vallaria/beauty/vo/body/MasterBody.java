/*
 * Paged response wrapping a MasterListVo, whose user list becomes the items that the inherited
 * getList returns; getBody gives it as Object.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.MasterListVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;

public class MasterBody extends CommonResultListBody {

	private MasterListVo body;

	@Override
	public Object getBody() {
		return body;
	}

	public void setBody(MasterListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
