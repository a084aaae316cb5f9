/*
 * Holds a list of SerchListVo entries in the topic field and exposes it through getTopic and
 * through the getDataList override.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.SerchListVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.List;

public class SerchLableListVo extends CommonResultList {
    private List<SerchListVo> topic;
    public List<SerchListVo> getTopic() {
        return topic;
    }
    public void setTopic(List<SerchListVo> topic) {
        this.topic = topic;
    }
    /**
     * Returns the same topic list, null until setTopic runs.
     */
    @Override
    public List getDataList() {
        return topic;
    }

}
