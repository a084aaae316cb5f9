/*
 * Turns its own height changes into keyboard shown or hidden callbacks for the listener set by
 * setOnSizeChangedListenner.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的RelativeLayout：宽度不变、高度变化超过屏幕1/4时回调
 */
public class InputMethodRelativeLayout extends RelativeLayout {
	private OnSizeChangedListenner onSizeChangedListenner;

	public interface OnSizeChangedListenner {
		/** @param flag true：软键盘弹出；false：软键盘收起 */
		void onSizeChange(boolean flag);
	}

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner l) {
		onSizeChangedListenner = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Width changes, such as rotation, and the first layout, where oldh is 0, are ignored.
		if (onSizeChangedListenner == null || w != oldw || oldh == 0) {
			return;
		}
		// On a screen 1920 px tall the limit is 480: shrinking from 1800 to 1000 reports shown and
		// growing back reports hidden; smaller changes report nothing.
		int limit = getResources().getDisplayMetrics().heightPixels / 4;
		if (oldh - h > limit) {
			onSizeChangedListenner.onSizeChange(true);
		} else if (h - oldh > limit) {
			onSizeChangedListenner.onSizeChange(false);
		}
	}
}
