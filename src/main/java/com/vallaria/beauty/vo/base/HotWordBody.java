/*
 * Response with the common header and a HotWordListVo payload, stored and returned by the body
 * accessors.
 */
package com.vallaria.beauty.vo.base;

import com.vallaria.beauty.vo.listvo.HotWordListVo;

public class HotWordBody extends CommonResultBody{

	private HotWordListVo body;

	public HotWordListVo getBody() {
		return body;
	}

	public void setBody(HotWordListVo body) {
		this.body = body;
	}
	
	
	
}
