/*
 * Holds one search word name, readable through a getter and with no setter.
 */
package com.vallaria.beauty.vo;

/**
 * 热门搜索词
 */
public class WordVo {

	private String name;

	public String getName() {
		return name;
	}
}
