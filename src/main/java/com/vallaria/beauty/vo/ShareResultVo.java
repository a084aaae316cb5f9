/*
 * Holds two string amounts, dollar and reward_dollar, each read and written through a plain getter
 * and setter.
 */
package com.vallaria.beauty.vo;

public class ShareResultVo {

	private String dollar,reward_dollar;

	public String getDollar() {
		return dollar;
	}

	public void setDollar(String dollar) {
		this.dollar = dollar;
	}

	public String getReward_dollar() {
		return reward_dollar;
	}

	public void setReward_dollar(String reward_dollar) {
		this.reward_dollar = reward_dollar;
	}

	
	
}
