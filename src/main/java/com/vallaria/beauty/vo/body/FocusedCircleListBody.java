/*
 * Paged response holding a CircleListVo, returned typed by getBody and passed to the inherited
 * getList and getPager through getCommonResultList.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.CircleListVo;

public class FocusedCircleListBody extends CommonResultListBody{
        
	private CircleListVo body;

	public CircleListVo getBody() {
		return body;
	}

	public void setBody(CircleListVo body) {
		this.body = body;
	}
	
	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}

	
}
