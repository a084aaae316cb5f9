/*
 * Topic detail that extends CommonResultList: author id, nickname, utype, type, hot, text, time,
 * cname, recnums, images and surl, with the replies in detail. getDataList returns the detail
 * list, so the replies are what code holding the base type receives.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.ReplyVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情及回复
 */
public class TopicDetailListVo extends CommonResultList {

	private int userid;
	private String nickname;
	private String url;
	private int utype;
	private int type;
	private int hot;
	private String content;
	private String createtime;
	private String cname;
	private String recnums;
	private ArrayList<String> urls;
	private String surl;
	private ArrayList<ReplyVo> detail;

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}

	public int getUtype() {
		return utype;
	}

	public int getType() {
		return type;
	}

	public int getHot() {
		return hot;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getCname() {
		return cname;
	}

	/**
	 * cname is the only writable field here; every other value stays as filled.
	 */
	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getRecnums() {
		return recnums;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public String getSurl() {
		return surl;
	}

	public ArrayList<ReplyVo> getDetail() {
		return detail;
	}

	@Override
	public List getDataList() {
		return detail;
	}
}
