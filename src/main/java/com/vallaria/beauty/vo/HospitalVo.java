/*
 * One hospital's name, level and address plus dnums; all five fields are Strings exposed only
 * through getters.
 */
package com.vallaria.beauty.vo;

/**
 * 医院
 */
public class HospitalVo {

	private String id;
	private String name;
	private String level;
	private String address;
	private String dnums;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getAddress() {
		return address;
	}

	public String getDnums() {
		return dnums;
	}
}
