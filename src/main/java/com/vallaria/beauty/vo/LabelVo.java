/*
 * A label made of an int id and a name, read only through getters.
 */
package com.vallaria.beauty.vo;

/**
 * 标签
 */
public class LabelVo {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
