/*
 * One circle member: int userid and utype, a nickname and an address string, each read through a
 * getter.
 */
package com.vallaria.beauty.vo;

/**
 * 圈子成员
 */
public class UserVo {

	private int userid;
	private String nickname;
	private String url;
	private int utype;

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}

	public int getUtype() {
		return utype;
	}
}
