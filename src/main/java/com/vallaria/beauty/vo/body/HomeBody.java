/*
 * Paged response holding a HomeListVo, which getBody exposes as Object and getCommonResultList
 * hands to the inherited getList and getPager.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.HomeListVo;

public class HomeBody extends CommonResultListBody {

	private HomeListVo body;

	public void setBody(HomeListVo body) {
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
