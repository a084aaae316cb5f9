/*
 * One magazine entry that reviewed a product: title, time, images, author nickname, curl and an
 * int opt4. opt4 is the only field with a setter, and that setter takes a String.
 */
package com.vallaria.beauty.vo;

/**
 * 测评过该产品的杂志
 */
public class HufuVo {

	private String jid;
	private String title;
	private String createtime;
	private String img;
	private String photo;
	private String nickname;
	private String curl;
	private int opt4;

	public String getJid() {
		return jid;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getImg() {
		return img;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCurl() {
		return curl;
	}

	public int getOpt4() {
		return opt4;
	}

	/**
	 * Integer.parseInt converts the text, so "3" becomes 3; a null, empty or non-numeric value
	 * throws NumberFormatException and leaves opt4 unchanged.
	 */
	public void setOpt4(String opt4) {
		this.opt4 = Integer.parseInt(opt4);
	}
}
