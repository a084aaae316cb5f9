/*
 * Response with the common header plus one UploadLBSVo payload held in body, set and read
 * unchanged.
 */
package com.vallaria.beauty.vo;

import com.vallaria.beauty.vo.base.CommonResultBody;

public class UploadLBSBody extends CommonResultBody {
	private UploadLBSVo body;

	public UploadLBSVo getBody() {
		return body;
	}

	public void setBody(UploadLBSVo body) {
		this.body = body;
	}

}
