package com.vallaria.beauty.widget.refreshviewpager;

import android.support.v4.view.PagerAdapter;

/**
 * 可被InfiniteLoopViewPagerAdapter包装的PagerAdapter
 */
public abstract class MyPagerAdapter extends PagerAdapter {
}
