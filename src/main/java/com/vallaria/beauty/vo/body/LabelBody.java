/*
 * Paged response whose getBody returns the LabelListVo with its own type; that object also
 * supplies the items and pager for getList and getPager.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.LabelListVo;

public class LabelBody extends CommonResultListBody {

	private LabelListVo body;

	@Override
	public LabelListVo getBody() {
		return body;
	}

	public void setBody(LabelListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}
	

	
}
