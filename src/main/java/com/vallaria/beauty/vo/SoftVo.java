/*
 * Update information kept in four public String fields that are read and written directly, with no
 * accessors.
 */
package com.vallaria.beauty.vo;

/**
 * 软件更新信息
 */
public class SoftVo {

	public String versionCode;
	public String versionName;
	public String downurl;
	public String content;
}
