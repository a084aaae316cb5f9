/*
 * Holds one MyCircleVo list with plain accessors. It does not extend CommonResultList, so it
 * offers no getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.MyCircleVo;

import java.util.ArrayList;

/**
 * 发布话题到圈子
 */
public class PublishCircleList {

    private ArrayList<MyCircleVo> circle;

    public ArrayList<MyCircleVo> getCircle() {
        return circle;
    }

    public void setCircle(ArrayList<MyCircleVo> circle) {
        this.circle = circle;
    }

}
