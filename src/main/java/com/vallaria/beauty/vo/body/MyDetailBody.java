/*
 * Response with the common header and one MyDetailVo body, stored and returned unchanged.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.MyDetailVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class MyDetailBody extends CommonResultBody{
        
	private MyDetailVo body;

	public MyDetailVo getBody() {
		return body;
	}

	public void setBody(MyDetailVo body) {
		this.body = body;
	}

	
}
