/*
 * NumberPicker filled with text items from a NotifyTimeWheelAdapter, using item indexes as its
 * values.
 */
package com.vallaria.beauty.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.vallaria.beauty.widget.wheel.adapter.NotifyTimeWheelAdapter;

/**
 * 滚轮选择器，第index项显示适配器的第index个文字
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(NotifyTimeWheelAdapter adapter) {
		String[] texts = new String[adapter.getItemsCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = adapter.getItemText(i).toString();
		}
		// Displayed values are cleared before the range changes, so the old and possibly shorter
		// array is never indexed with the new range. An empty adapter gives a max of -1, which
		// NumberPicker rejects.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
