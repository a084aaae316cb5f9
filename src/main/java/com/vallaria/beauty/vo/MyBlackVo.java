/*
 * One blocked user: id, nickname, photo, sex, age, two city fields and a time. All eight fields
 * are Strings, including age and userid, and are read only through getters, so nothing here
 * validates or converts them.
 */
package com.vallaria.beauty.vo;

/**
 * 黑名单用户
 */
public class MyBlackVo {

	private String userid;
	private String nickname;
	private String photo;
	private String sex;
	private String age;
	private String city1;
	private String city2;
	private String time;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getCity1() {
		return city1;
	}

	public String getCity2() {
		return city2;
	}

	public String getTime() {
		return time;
	}
}
