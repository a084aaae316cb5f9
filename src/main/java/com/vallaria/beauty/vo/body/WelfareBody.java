/*
 * Wraps a WelfareListVo for a list response. The same stored instance comes back from getBody as
 * an Object and from getCommonResultList as the list base type.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.WelfareListVo;

/**
 * 福利明细
 */
public class WelfareBody extends CommonResultListBody {
	private WelfareListVo body;

	@Override
	public Object getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

	public void setBody(WelfareListVo body) {
		this.body = body;
	}
}
