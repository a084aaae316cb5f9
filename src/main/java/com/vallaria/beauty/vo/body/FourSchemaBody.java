/*
 * Paged response holding a FourSchemaListVo; getBody returns it as Object, and the inherited
 * paging accessors read the items and pager from the same object.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.FourSchemaListVo;

public class FourSchemaBody extends CommonResultListBody{

	private FourSchemaListVo body;

	public void setBody(FourSchemaListVo body) {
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
