/*
 * Carries a ShareResultVo as the typed body of a CommonResultBody response, set and read through
 * one field.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.ShareResultVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class ShareResultBody extends CommonResultBody {
	private ShareResultVo body;

	public ShareResultVo getBody() {
		return body;
	}

	public void setBody(ShareResultVo body) {
		this.body = body;
	}

}
