/*
 * Supplies the labels for an hour wheel: getItemsCount() gives maxValue - minValue + 1 items, and
 * index i shows minValue + i followed by ":00", so min 22, index 1 gives "23:00".
 */
package com.vallaria.beauty.widget.wheel.adapter;

import android.content.Context;

/**
 * 免打扰时间滚轮的数据：minValue到maxValue点
 */
public class NotifyTimeWheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NotifyTimeWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		return (minValue + index) + ":00";
	}
}
