/*
 * Response with the common header and a FocusedCircleListVo body; it has no paging accessors of
 * its own.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.listvo.FocusedCircleListVo;

public class FocusedCircleBody extends CommonResultBody{
        
	private FocusedCircleListVo body;

	public FocusedCircleListVo getBody() {
		return body;
	}

	public void setBody(FocusedCircleListVo body) {
		this.body = body;
	}

	
}
