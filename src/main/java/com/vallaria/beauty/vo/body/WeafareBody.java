/*
 * Carries a WeafareVo as the typed body of a CommonResultBody response through one field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.WeafareVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class WeafareBody extends CommonResultBody {
	private WeafareVo body;

	public WeafareVo getBody() {
		return body;
	}

	public void setBody(WeafareVo body) {
		this.body = body;
	}

}
