/*
 * Paged response holding a TopicListVo; getBody exposes it as Object, and getCommonResultList
 * exposes it as the payload for paging and items.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.TopicListVo;

public class CircleTopicBody extends CommonResultListBody{

private TopicListVo body;

	
	public void setBody(TopicListVo body) {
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
