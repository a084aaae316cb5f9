/*
 * Holds a TopicVo list plus four scalar values: lastid, signin, members and content. Only the
 * topic list is exposed through getDataList, so the scalar values are reached through their own
 * getters.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class HotTopicListVo extends CommonResultList {

    private String lastid;

    /**
     * Starts at 1 rather than the int default of 0, so getSignin returns 1 when setSignin is never
     * called. members, by contrast, starts at 0.
     */
    private int signin = 1;

    private int members;

    private String content;

    private ArrayList<TopicVo> topic;

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public int getSignin() {
        return signin;
    }

    public void setSignin(int signin) {
        this.signin = signin;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<TopicVo> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<TopicVo> topic) {
        this.topic = topic;
    }

    /**
     * Returns the topic list alone, null until setTopic runs.
     */
    @Override
    public List getDataList() {
        return topic;
    }

}
