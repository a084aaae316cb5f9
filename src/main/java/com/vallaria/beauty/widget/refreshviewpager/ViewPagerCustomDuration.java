/*
 * Pull-to-refresh ViewPager whose page-turn animation can be slowed down or sped up by a factor.
 */
package com.vallaria.beauty.widget.refreshviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.handmark.pulltorefresh.library.PullToRefreshViewPager;

import java.lang.reflect.Field;

/**
 * 可下拉刷新、上拉加载的ViewPager，翻页动画时长可按倍数放慢
 */
public class ViewPagerCustomDuration extends PullToRefreshViewPager {

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页动画时长乘以factor */
	public void setScrollDurationFactor(double factor) {
		try {
			// ViewPager's own static interpolator is reused so the easing stays the same and only
			// the duration changes.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			// Replaces the inner ViewPager's private scroller through reflection; if a field is
			// missing or inaccessible, the exception is printed and the default speed stays.
			scroller.set(getRefreshableView(), new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null), factor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class ScrollerCustomDuration extends Scroller {
		private final double factor;

		ScrollerCustomDuration(Context context, Interpolator interpolator, double factor) {
			super(context, interpolator);
			this.factor = factor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A factor of 2 turns a 600 ms scroll into 1200 ms; the product is truncated to an
			// int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
