/*
 * One plan item: a type code stored as a String, two names and an image address, all read only
 * through getters.
 */
package com.vallaria.beauty.vo;

/**
 * 方案项，type "1"护肤 "2"医院 "3"科技 "4"药妆
 */
public class FourSchemaVo {

	private String type;
	private String iname;
	private String name;
	private String img;

	public String getType() {
		return type;
	}

	public String getIname() {
		return iname;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
