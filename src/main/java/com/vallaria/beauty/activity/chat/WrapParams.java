/*
 * Immutable pair of a friend id and a list position, both fixed in the constructor.
 */
package com.vallaria.beauty.activity.chat;

/**
 * 删除聊天好友请求的参数：好友id("-1"为全部)和列表位置
 */
public class WrapParams {

	private String fuid;
	private int position;

	public WrapParams(String fuid, int position) {
		this.fuid = fuid;
		this.position = position;
	}

	public String getFuid() {
		return fuid;
	}

	public int getPosition() {
		return position;
	}
}
