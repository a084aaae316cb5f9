/*
 * An int id with an image address; unlike LabelVo, it holds no name.
 */
package com.vallaria.beauty.vo;

/**
 * 热门搜索标签（图片）
 */
public class LableVo {

	private int id;
	private String url;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
