/*
 * Holds two lists, topic entries and banner entries. Only topic is exposed as the generic data
 * list.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.BannerVo;
import com.vallaria.beauty.vo.ListVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.List;

public class HomeListVo extends CommonResultList {

    private List<ListVo> topic;

    private List<BannerVo> banner;


    /**
     * Returns just the topic list. Banner entries are reachable only through getBanner, so
     * anything going through getDataList never sees them.
     */
    @Override
    public List getDataList() {
        return topic;
    }

    public List<ListVo> getTopic() {
        return topic;
    }

    public void setTopic(List<ListVo> topic) {
        this.topic = topic;
    }

    public List<BannerVo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerVo> banner) {
        this.banner = banner;
    }

}
