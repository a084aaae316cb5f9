/*
 * Mutable record of string fields and int counters, each with a getter and setter that store and
 * return the value unchanged; nothing is validated or derived. Int fields that are never set read
 * as 0, and unset strings read as null.
 */
package com.vallaria.beauty.vo;

public class MyDetailVo {

	/**
	 * Held as an int, while adviserid below is held as a String.
	 */
	private int userid;
	private String nickname;
	private String pp;
	private String url,sex;
	/**
	 * Kept as a String rather than a number, so any formatting or arithmetic is left to the
	 * caller.
	 */
	private String dollars;
	private String remark, degree,ppname;
	/**
	 * Five int counters declared together; each defaults to 0, so a reader cannot tell an unset
	 * counter from a real zero.
	 */
	private int sendn, collection, review, message, change;
	private String brands;
	private int utype;
	private String adviserid;
	private String advisername;
	private String adviserphoto;
	private String lifestate;
	private String activeDesc;
	private int exnum;
	/**
	 * Like the other counters, exnum and qnum are plain ints with no range check, so negative
	 * values are stored as given.
	 */
	private int qnum;
	
	public String getPp() {
		return pp;
	}
	public void setPp(String pp) {
		this.pp = pp;
	}
	public String getPpname() {
		return ppname;
	}
	public void setPpname(String ppname) {
		this.ppname = ppname;
	}
	public String getActiveDesc() {
		return activeDesc;
	}
	public void setActiveDesc(String activeDesc) {
		this.activeDesc = activeDesc;
	}
	public String getAdviserid() {
		return adviserid;
	}
	public void setAdviserid(String adviserid) {
		this.adviserid = adviserid;
	}
	public String getAdvisername() {
		return advisername;
	}
	public void setAdvisername(String advisername) {
		this.advisername = advisername;
	}
	public String getAdviserphoto() {
		return adviserphoto;
	}
	public void setAdviserphoto(String adviserphoto) {
		this.adviserphoto = adviserphoto;
	}
	public String getLifestate() {
		return lifestate;
	}
	public void setLifestate(String lifestate) {
		this.lifestate = lifestate;
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getBrands() {
		return brands;
	}
	public void setBrands(String brands) {
		this.brands = brands;
	}
	/**
	 * One of two setters for dollars; setDollar below writes the same field, so either one works
	 * and the later call wins.
	 */
	public void setDollars(String dollars) {
		this.dollars = dollars;
	}
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	public int getExnum() {
		return exnum;
	}
	public void setExnum(int exnum) {
		this.exnum = exnum;
	}
	public int getQnum() {
		return qnum;
	}
	public void setQnum(int qnum) {
		this.qnum = qnum;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDollars() {
		return dollars;
	}
	/**
	 * Has the same effect as setDollars above: both assign the dollars field, and getDollars
	 * returns whichever value was set last.
	 */
	public void setDollar(String dollars) {
		this.dollars = dollars;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getSendn() {
		return sendn;
	}
	public void setSendn(int sendn) {
		this.sendn = sendn;
	}
	public int getCollection() {
		return collection;
	}
	public void setCollection(int collection) {
		this.collection = collection;
	}
	public int getReview() {
		return review;
	}
	public void setReview(int review) {
		this.review = review;
	}
	public int getMessage() {
		return message;
	}
	public void setMessage(int message) {
		this.message = message;
	}
	public int getChange() {
		return change;
	}
	public void setChange(int change) {
		this.change = change;
	}
	
}
