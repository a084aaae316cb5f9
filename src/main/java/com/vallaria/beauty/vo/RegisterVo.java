/*
 * Registration result: token and reward_dollar, both Strings with getters only.
 */
package com.vallaria.beauty.vo;

/**
 * 注册结果
 */
public class RegisterVo {

	private String token;
	private String reward_dollar;

	public String getToken() {
		return token;
	}

	public String getReward_dollar() {
		return reward_dollar;
	}
}
