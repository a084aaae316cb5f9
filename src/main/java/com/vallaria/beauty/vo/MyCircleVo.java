/*
 * A circle choice holding a String id, a name and nurl, each read through a getter.
 */
package com.vallaria.beauty.vo;

/**
 * 发布话题时可选的圈子
 */
public class MyCircleVo {

	private String id;
	private String name;
	private String nurl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNurl() {
		return nurl;
	}
}
