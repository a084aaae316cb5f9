/*
 * Response with the common header and a MsgNotificationSetVo body, stored and returned by the two
 * accessors.
 */
package com.vallaria.beauty.vo.body;

import com.vallaria.beauty.vo.MsgNotificationSetVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class MsgNotificationSetBody extends CommonResultBody {

	private MsgNotificationSetVo body;

	public MsgNotificationSetVo getBody() {
		return body;
	}

	public void setBody(MsgNotificationSetVo body) {
		this.body = body;
	}

}
