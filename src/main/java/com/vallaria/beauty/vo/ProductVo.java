/*
 * One skin-care product: String id, jid, image address and name, each read through a getter.
 */
package com.vallaria.beauty.vo;

/**
 * 护肤品
 */
public class ProductVo {

	private String id;
	private String jid;
	private String img;
	private String name;

	public String getId() {
		return id;
	}

	public String getJid() {
		return jid;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}
}
