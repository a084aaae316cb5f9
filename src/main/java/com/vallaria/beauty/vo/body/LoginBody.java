/*
 * Response with the common header and one LoginVo body, stored and returned unchanged.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class LoginBody extends CommonResultBody {

	private LoginVo body;

	public LoginVo getBody() {
		return body;
	}

	public void setBody(LoginVo body) {
	
		this.body = body;
	}


}
