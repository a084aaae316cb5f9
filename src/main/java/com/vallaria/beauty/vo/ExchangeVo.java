/*
 * Holds one exchange record with order number, image, title, amounts, several date strings and
 * delivery details. Every field, including nums, type and used, is a String with only a getter, so
 * any numeric or flag check on them must parse or compare text.
 */
package com.vallaria.beauty.vo;

/**
 * 兑换记录，type "1"为优惠券，used "1"为已使用/已发货
 */
public class ExchangeVo {

	private String aid;
	private String orderno;
	private String img;
	private String title;
	private String dollar;
	private String nums;
	private String date;
	private String type;
	private String psdate;
	private String pedate;
	private String timeout;
	private String express;
	private String expressno;
	private String used;

	public String getAid() {
		return aid;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getDollar() {
		return dollar;
	}

	public String getNums() {
		return nums;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getPsdate() {
		return psdate;
	}

	public String getPedate() {
		return pedate;
	}

	public String getTimeout() {
		return timeout;
	}

	public String getExpress() {
		return express;
	}

	public String getExpressno() {
		return expressno;
	}

	public String getUsed() {
		return used;
	}
}
