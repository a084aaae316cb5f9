/*
 * Paged response whose typed getBody and getCommonResultList return the same MagazineListVo, so
 * the paging and items come from whichever body was set last.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.MagazineListVo;

public class MagazineBody extends CommonResultListBody {
	
	private MagazineListVo body;

	@Override
	public MagazineListVo getBody() {
	
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
	
		return body;
	}

	public void setBody(MagazineListVo body) {
		this.body = body;
	}

}
