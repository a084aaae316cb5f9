/*
 * Paged response carrying a ChatMessageListVo; getBody returns it typed only as Object, so callers
 * must cast, while getList and getPager read it directly.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;
import com.vallaria.beauty.vo.listvo.ChatMessageListVo;

public class ChatFriendBody extends CommonResultListBody {

	private ChatMessageListVo body;

	public void setBody(ChatMessageListVo body) {
		this.body = body;
	}

	public Object getBody() {

		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {

		return body;
	}
}
