/*
 * City result after a location upload: two read-only Strings, city1 and city2.
 */
package com.vallaria.beauty.vo;

/**
 * 定位上传后返回的城市
 */
public class UploadLBSVo {

	private String city1;
	private String city2;

	public String getCity1() {
		return city1;
	}

	public String getCity2() {
		return city2;
	}
}
