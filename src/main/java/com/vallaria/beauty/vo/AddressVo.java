/*
 * A read-only holder for one delivery address. All fields are strings, including the id and the
 * default flag.
 */
package com.vallaria.beauty.vo;

/**
 * 收货地址，hot为"1"时是默认地址
 */
public class AddressVo {

	private String addid;
	private String name;
	private String address;
	private String mobile;
	private String hot;

	public String getAddid() {
		return addid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHot() {
		return hot;
	}
}
