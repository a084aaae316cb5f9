/*
 * Full welfare item: id, type, title, description, image, two addresses, price, discount, status,
 * lucky, myopt4, decla, opt3 and opt4. Every field, even type and price, is a String with only a
 * getter, so arithmetic or flag checks need parsing first. It matches WelfareVo except for decla
 * and the String id and type.
 */
package com.vallaria.beauty.vo;

/**
 * 福利详情
 */
public class WeafareVo {

	private String id;
	private String type;
	private String title;
	private String desc;
	private String img;
	private String url;
	private String surl;
	private String price;
	private String discount;
	private String status;
	private String lucky;
	private String myopt4;
	private String decla;
	private String opt3;
	private String opt4;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getSurl() {
		return surl;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getStatus() {
		return status;
	}

	public String getLucky() {
		return lucky;
	}

	public String getMyopt4() {
		return myopt4;
	}

	public String getDecla() {
		return decla;
	}

	public String getOpt3() {
		return opt3;
	}

	public String getOpt4() {
		return opt4;
	}
}
