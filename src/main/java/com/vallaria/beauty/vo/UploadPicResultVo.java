/*
 * Upload result with result, arid, url, reward_dollar and token, all read-only Strings, so reading
 * result as a code means comparing text.
 */
package com.vallaria.beauty.vo;

/**
 * 图片上传结果
 */
public class UploadPicResultVo {

	private String result;
	private String arid;
	private String url;
	private String reward_dollar;
	private String token;

	public String getResult() {
		return result;
	}

	public String getArid() {
		return arid;
	}

	public String getUrl() {
		return url;
	}

	public String getReward_dollar() {
		return reward_dollar;
	}

	public String getToken() {
		return token;
	}
}
