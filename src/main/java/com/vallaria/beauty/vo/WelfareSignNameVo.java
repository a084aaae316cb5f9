/*
 * Holds an int days and a list of LabelVo; getLabel returns that list itself, or null if it was
 * never set.
 */
package com.vallaria.beauty.vo;

import java.util.ArrayList;

/**
 * 本周签到天数和彩蛋
 */
public class WelfareSignNameVo {

	private int days;
	private ArrayList<LabelVo> label;

	public int getDays() {
		return days;
	}

	public ArrayList<LabelVo> getLabel() {
		return label;
	}
}
