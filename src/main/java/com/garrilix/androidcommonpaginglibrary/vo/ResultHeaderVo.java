/*
 * Result header of a response, holding a single result string.
 */
package com.garrilix.androidcommonpaginglibrary.vo;

/**
 * 返回结果头
 */
public class ResultHeaderVo {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
