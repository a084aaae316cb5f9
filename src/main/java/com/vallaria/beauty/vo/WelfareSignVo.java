/*
 * Sign-in result: an int days count with money and account as read-only Strings.
 */
package com.vallaria.beauty.vo;

/**
 * 签到结果
 */
public class WelfareSignVo {

	private int days;
	private String money;
	private String account;

	public int getDays() {
		return days;
	}

	public String getMoney() {
		return money;
	}

	public String getAccount() {
		return account;
	}
}
