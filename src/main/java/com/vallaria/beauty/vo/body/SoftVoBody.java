/*
 * Carries a SoftVo as the typed body of a CommonResultBody response through one field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.SoftVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class SoftVoBody extends CommonResultBody {
	private SoftVo body;

	public SoftVo getBody() {
		return body;
	}

	public void setBody(SoftVo body) {
		this.body = body;
	}

}
