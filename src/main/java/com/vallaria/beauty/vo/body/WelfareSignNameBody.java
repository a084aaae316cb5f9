/*
 * Carries a WelfareSignNameVo as the typed body of a CommonResultBody response, set and read
 * through one field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.WelfareSignNameVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class WelfareSignNameBody extends CommonResultBody {
	private WelfareSignNameVo body;

	public WelfareSignNameVo getBody() {
		return body;
	}

	public void setBody(WelfareSignNameVo body) {
		this.body = body;
	}

}
