/*
 * A ScrollView that tells one registered listener when its content has been scrolled to the end.
 * The check runs after every scroll change.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调的ScrollView
 */
public class CustomScrollView extends ScrollView {
	private OnBorderListener onBorderListener;

	public interface OnBorderListener {
		void onBottom();
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener l) {
		onBorderListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// The bottom is reached when the visible bottom edge meets the child's height. For
		// example, a 2000 px child in an 800 px view at scrollY 1200 gives 2000 >= 2000. While the
		// view stays there, the listener fires again on every further scroll event.
		if (onBorderListener != null && child != null && getScrollY() + getHeight() >= child.getMeasuredHeight()) {
			onBorderListener.onBottom();
		}
	}
}
