/*
 * Circle header with name, title, topics kept as a String and url, plus its TopicVo list.
 * getDataList returns that topic list itself, or null if it was never set.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.base.CommonResultList;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子信息及话题列表
 */
public class TopicListVo extends CommonResultList {

	private String name;
	private String title;
	private String topics;
	private String url;
	private ArrayList<TopicVo> topic;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getTopics() {
		return topics;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList<TopicVo> getTopic() {
		return topic;
	}

	@Override
	public List getDataList() {
		return topic;
	}
}
