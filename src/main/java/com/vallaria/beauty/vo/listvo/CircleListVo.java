/*
 * Holds a CircleVo list that getVo and getDataList both return.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.CircleVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 */
public class CircleListVo extends CommonResultList {

    private ArrayList<CircleVo> circle;


	/**
	 * The accessor pair is named Vo but reads and writes the circle field, so setVo also changes
	 * what getDataList returns.
	 */
	public ArrayList<CircleVo> getVo() {
		return circle;
	}

	public void setVo(ArrayList<CircleVo> vo) {
		circle = vo;
	}

	@Override
	public List getDataList() {
		return circle;
	}

	
    
}
