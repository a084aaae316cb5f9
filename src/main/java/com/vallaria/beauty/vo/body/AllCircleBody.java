/*
 * Response with the common header and an AllCircleListVo body, kept outside the paged-list base
 * classes.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.listvo.AllCircleListVo;

public class AllCircleBody extends CommonResultBody {

	private AllCircleListVo body;

	public AllCircleListVo getBody() {
		return body;
	}

	public void setBody(AllCircleListVo body) {
		this.body = body;
	}

}
