/*
 * Carries a WelfareSignVo as the typed body of a CommonResultBody response, set and read through
 * one field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.WelfareSignVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class WelfareSignBody extends CommonResultBody {
	private WelfareSignVo body;

	public WelfareSignVo getBody() {
		return body;
	}

	public void setBody(WelfareSignVo body) {
		this.body = body;
	}

}
