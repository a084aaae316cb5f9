/*
 * Holds two separate CircleVo lists, circle and joincircel, with no link between them. The class
 * does not extend CommonResultList, so it offers no getDataList and only plain accessors.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.CircleVo;

import java.util.ArrayList;

/**
 * 圈子列表
 */
public class AllCircleListVo {

	private ArrayList<CircleVo> circle;
	private ArrayList<CircleVo> joincircel;

	public ArrayList<CircleVo> getJoincircel() {
		return joincircel;
	}

	public void setJoincircel(ArrayList<CircleVo> joincircel) {
		this.joincircel = joincircel;
	}

	public ArrayList<CircleVo> getCircle() {
		return circle;
	}

	public void setCircle(ArrayList<CircleVo> circle) {
		this.circle = circle;
	}

}
