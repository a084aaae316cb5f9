/*
 * Holds one circle's display data: name, title, creation time and three image address strings,
 * plus member and topic counts as ints. Only getters are declared, so nothing writes these fields
 * through a method.
 */
package com.vallaria.beauty.vo;

/**
 * 圈子
 */
public class CircleVo {

	private int id;
	private String name;
	private String url;
	private String nurl;
	private String nurlnc;
	private String title;
	private String createtime;
	private int members;
	private int topics;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getNurl() {
		return nurl;
	}

	public String getNurlnc() {
		return nurlnc;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getMembers() {
		return members;
	}

	public int getTopics() {
		return topics;
	}
}
