/*
 * Paged response carrying a HotTopicListVo, returned as Object by getBody and as the list payload
 * by getCommonResultList, so both views share one object.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.HotTopicListVo;

public class CircleHotTopicBody extends CommonResultListBody {

	private HotTopicListVo body;

	public void setBody(HotTopicListVo body) {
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
