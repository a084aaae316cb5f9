/*
 * User page that extends CommonResultList: identity, sex, remark, utype, dollars as text, exnum
 * and qnum ints, block and report strings, and the user's TopicVo list. getDataList returns that
 * topic list, so the topics are what code holding the base type receives.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页及其话题
 */
public class UserDetailListVo extends CommonResultList {

	private int userid;
	private String nickname;
	private String url;
	private String sex;
	private String remark;
	private int utype;
	private String dollars;
	private int exnum;
	private int qnum;
	private String block;
	private String report;
	private ArrayList<TopicVo> topic;

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}

	public String getSex() {
		return sex;
	}

	public String getRemark() {
		return remark;
	}

	public int getUtype() {
		return utype;
	}

	public String getDollars() {
		return dollars;
	}

	public int getExnum() {
		return exnum;
	}

	public int getQnum() {
		return qnum;
	}

	public String getBlock() {
		return block;
	}

	/**
	 * block and report are the only fields with setters, both Strings, so they can be changed in
	 * place while the rest of the profile stays as filled.
	 */
	public void setBlock(String block) {
		this.block = block;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public ArrayList<TopicVo> getTopic() {
		return topic;
	}

	@Override
	public List getDataList() {
		return topic;
	}
}
