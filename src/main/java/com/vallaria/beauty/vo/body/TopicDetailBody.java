/*
 * Wraps a TopicDetailListVo for a list response. getBody and getCommonResultList both return this
 * one field, so they are null together until setBody runs.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.TopicDetailListVo;

public class TopicDetailBody extends CommonResultListBody {
	private TopicDetailListVo body;

	@Override
	public Object getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

	public void setBody(TopicDetailListVo body) {
		this.body = body;
	}

}
