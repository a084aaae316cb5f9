/*
 * Paged response whose AboutMjListVo body is both the typed getBody result and the payload that
 * getList and getPager read; a null body yields null for both.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.AboutMjListVo;

public class AboutMjBody extends CommonResultListBody {

	private AboutMjListVo body;

	@Override
	public AboutMjListVo getBody() {
		return body;
	}

	public void setBody(AboutMjListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}

}
