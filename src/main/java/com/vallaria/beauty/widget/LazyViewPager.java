/*
 * Passes its constructors straight to ViewPager and adds no behaviour; its nested listener
 * interface adds no methods to ViewPager.OnPageChangeListener.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 不预加载相邻页面的ViewPager（support库最少保留1页）
 */
public class LazyViewPager extends ViewPager {

	public interface OnLazyPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
