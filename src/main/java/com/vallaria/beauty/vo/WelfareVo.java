/*
 * One welfare list entry with int id and type and the same text fields as WeafareVo except decla.
 * Everything is read-only; price, discount, status, lucky, myopt4, opt3 and opt4 are Strings, so
 * numeric use requires parsing.
 */
package com.vallaria.beauty.vo;

/**
 * 福利列表项，type 1 抽奖 其他为兑换
 */
public class WelfareVo {

	private int id;
	/**
	 * type is an int here but a String in WeafareVo, so code moving between the list and the
	 * detail must convert it.
	 */
	private int type;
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
	private String opt3;
	private String opt4;

	public int getId() {
		return id;
	}

	public int getType() {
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

	public String getOpt3() {
		return opt3;
	}

	public String getOpt4() {
		return opt4;
	}
}
