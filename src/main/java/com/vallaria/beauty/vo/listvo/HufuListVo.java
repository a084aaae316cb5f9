/*
 * Product detail that extends CommonResultList: name, brand, norms, price, features, image,
 * classify, description, myopt1 and surl, with the reviewing magazines in joumal. getDataList
 * returns joumal, so list-driven code gets the magazine entries while the product fields sit
 * beside them.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.HufuVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import java.util.ArrayList;
import java.util.List;

/**
 * 护肤品详情及测评杂志
 */
public class HufuListVo extends CommonResultList {

	private String name;
	private String brand;
	private String norms;
	private String price;
	private ArrayList<String> features;
	private String img;
	private String classify;
	private String desc;
	private String myopt1;
	private String surl;
	private ArrayList<HufuVo> joumal;

	public String getName() {
		return name;
	}

	public String getBrand() {
		return brand;
	}

	public String getNorms() {
		return norms;
	}

	public String getPrice() {
		return price;
	}

	public ArrayList<String> getFeatures() {
		return features;
	}

	public String getImg() {
		return img;
	}

	public String getClassify() {
		return classify;
	}

	public String getDesc() {
		return desc;
	}

	public String getMyopt1() {
		return myopt1;
	}

	/**
	 * This is the only setter here, so myopt1 is the one product field callers can change after
	 * filling.
	 */
	public void setMyopt1(String myopt1) {
		this.myopt1 = myopt1;
	}

	public String getSurl() {
		return surl;
	}

	public ArrayList<HufuVo> getJoumal() {
		return joumal;
	}

	@Override
	public List getDataList() {
		return joumal;
	}
}
