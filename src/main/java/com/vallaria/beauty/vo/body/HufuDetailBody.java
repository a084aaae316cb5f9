/*
 * Paged response holding a HufuListVo; the one field serves both getBody, typed as Object, and the
 * list and pager lookups of the base class.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.HufuListVo;

public class HufuDetailBody extends CommonResultListBody {

	private HufuListVo body;

	public void setBody(HufuListVo body) {
		this.body = body;
	}

	@Override
	public Object getBody() {

		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}
}
