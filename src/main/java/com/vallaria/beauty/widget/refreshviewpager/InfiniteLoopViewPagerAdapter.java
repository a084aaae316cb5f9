/*
 * Wraps a MyPagerAdapter so its pages repeat, mapping each virtual position back to a real one.
 */
package com.vallaria.beauty.widget.refreshviewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环适配器：页数为真实页数的很多倍，位置对真实页数取余后交给被包装的适配器
 */
public class InfiniteLoopViewPagerAdapter extends MyPagerAdapter {
	/** 虚拟总页数上限（页数乘页宽不能超出int） */
	private static final int MAX_PAGES = 1000000;
	private final MyPagerAdapter adapter;

	public InfiniteLoopViewPagerAdapter(MyPagerAdapter adapter) {
		this.adapter = adapter;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		int real = getRealCount();
		// The count is the largest multiple of the real count not above 1000000, so positions
		// cycle evenly: 3 real pages give 999999. Zero or one real page is not repeated.
		return real > 1 ? MAX_PAGES / real * real : real;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 7 with 3 real pages asks the wrapped adapter for page 1.
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public void notifyDataSetChanged() {
		// The wrapped adapter is notified before this one.
		adapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
