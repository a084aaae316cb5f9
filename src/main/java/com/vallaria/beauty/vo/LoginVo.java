/*
 * Holds the signed-in user's session and profile: id, token, nickname, sex, photo, birthday, two
 * cities, manifesto, skin code and phone number, all with setters, plus degree, siginin, xhost,
 * xport and xdomain, which are read-only. A static helper turns a skin code into its display word
 * without touching any instance.
 */
package com.vallaria.beauty.vo;

import android.content.Context;

/**
 * 登录返回的用户信息
 */
public class LoginVo {

	private int userid;
	private String token;
	private String nickname;
	private String sex;
	private String photo;
	private String birthday;
	private String city1;
	private String city2;
	private String manifesto;
	/**
	 * skin is an int code; getSkinText maps only codes 1 to 5 to words, so a stored value outside
	 * that range displays as an empty string.
	 */
	private int skin;
	private String degree;
	private int siginin;
	private String xhost;
	private int xport;
	private String xdomain;
	private String phoneNum;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity1() {
		return city1;
	}

	public void setCity1(String city1) {
		this.city1 = city1;
	}

	public String getCity2() {
		return city2;
	}

	public void setCity2(String city2) {
		this.city2 = city2;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public int getSkin() {
		return skin;
	}

	public void setSkin(int skin) {
		this.skin = skin;
	}

	public String getDegree() {
		return degree;
	}

	public int getSiginin() {
		return siginin;
	}

	public String getXhost() {
		return xhost;
	}

	public int getXport() {
		return xport;
	}

	public String getXdomain() {
		return xdomain;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * 肤质文字：1 干性 2 油性 3 中性 4 敏感性 5 混合性
	 */
	public static String getSkinText(Context context, int skin) {
		// Each case returns directly, so no break is needed. For example, skin 4 returns the
		// sensitive-type word, while 0, 6 or a negative code falls to default and returns an empty
		// string, never null.
		switch (skin) {
		case 1:
			return "干性";
		case 2:
			return "油性";
		case 3:
			return "中性";
		case 4:
			return "敏感性";
		case 5:
			return "混合性";
		default:
			return "";
		}
	}
}
