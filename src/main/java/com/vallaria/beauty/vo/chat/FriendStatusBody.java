/*
 * Carries a FriendStatusVo as the typed body of a CommonResultBody response through one field.
 */
package com.vallaria.beauty.vo.chat;

import com.vallaria.beauty.vo.base.CommonResultBody;

public class FriendStatusBody extends CommonResultBody {
	private FriendStatusVo body;

	public FriendStatusVo getBody() {
		return body;
	}

	public void setBody(FriendStatusVo body) {
		this.body = body;
	}

}
