/*
 * Response with the common header and a single MagzinDetailVo body, kept without paging.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.MagzinDetailVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class MagzinDetailBody extends CommonResultBody {

	private MagzinDetailVo body;

	public MagzinDetailVo getBody() {
		return body;
	}

	public void setBody(MagzinDetailVo body) {
		this.body = body;
	}

}
