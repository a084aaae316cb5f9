/*
 * One report entry: arid, text and a list of image addresses; getUrls returns the list itself,
 * which is null when unset.
 */
package com.vallaria.beauty.vo;

import java.util.ArrayList;

/**
 * 我的福利报告
 */
public class ReportListVo {

	private String arid;
	private String content;
	private ArrayList<String> urls;

	public String getArid() {
		return arid;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}
}
