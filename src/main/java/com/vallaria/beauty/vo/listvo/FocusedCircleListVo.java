/*
 * Holds one CircleVo list with plain accessors. It does not extend CommonResultList, so it has no
 * getDataList.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.CircleVo;

import java.util.ArrayList;

/**
 * 特别关注圈子
 */
public class FocusedCircleListVo {

    private ArrayList<CircleVo> circle;

    public ArrayList<CircleVo> getCircle() {
        return circle;
    }

    public void setCircle(ArrayList<CircleVo> circle) {
        this.circle = circle;
    }
}
