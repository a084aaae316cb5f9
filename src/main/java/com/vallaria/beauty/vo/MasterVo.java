/*
 * One listed user with an int rtype, user id, nickname, photo, address and remark. rtype is stored
 * as received, so a value other than 0, 1 or 2 is not rejected here.
 */
package com.vallaria.beauty.vo;

/**
 * 达人，rtype 2 头部 1 美编 0 达人
 */
public class MasterVo {

	private int rtype;
	private int userid;
	private String nickname;
	private String photo;
	private String url;
	private String remark;

	public int getRtype() {
		return rtype;
	}

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}

	public String getRemark() {
		return remark;
	}
}
