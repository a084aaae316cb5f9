/*
 * Builds a tab strip from the ViewPager passed to setViewPager, whose adapter must also implement
 * IconPagerAdapter: one icon-and-title tab per page, tagged with its index, followed by a trailing
 * more label. It takes over the pager's page-change listener, highlights the selected tab and
 * scrolls it to the centre. Every pager event is forwarded to the listener set with
 * setOnPageChangeListener. Icons load through Universal Image Loader when the strip is built and
 * again through notifySelectedChanged.
 */
package com.vallaria.beauty.widget.viewpageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圈子标签栏：每页一个图标+名称的标签，末尾是“更多”；点击标签切换页面，点击当前标签回调onTabReselected
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int ICON_SIZE_DP = 36;
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private OnTabReselectedListener tabReselectedListener;
	private MoreItemClickListener moreItemClickListener;

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	public interface MoreItemClickListener {
		void moreItemClick();
	}

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int oldSelected = viewPager.getCurrentItem();
			int newSelected = (Integer) view.getTag();
			viewPager.setCurrentItem(newSelected);
			// Tapping the current tab selects nothing new, so the tap is reported as a reselect
			// instead.
			if (oldSelected == newSelected && tabReselectedListener != null) {
				tabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already on the pager, which is why pager events are forwarded
		// to the listener set on this view.
		view.setOnPageChangeListener(this);
		PagerAdapter adapter = view.getAdapter();
		tabLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			tabLayout.addView(newTab(i, adapter.getPageTitle(i)));
		}
		TextView more = newLabel("更多");
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moreItemClickListener != null) {
					moreItemClickListener.moreItemClick();
				}
			}
		});
		tabLayout.addView(more);
		// Runs only after every tab is added, because both this step and the next find tabs by
		// index.
		loadIcons();
		setCurrentItem(view.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener l) {
		tabReselectedListener = l;
	}

	public void setMoreItemClickListener(MoreItemClickListener l) {
		moreItemClickListener = l;
	}

	/** 选中页变化后重新加载图标（选中与未选中的图标地址不同） */
	public void notifySelectedChanged() {
		// Reloads only when the adapter says icon addresses depend on selection.
		if (((IconPagerAdapter) viewPager.getAdapter()).isSelect()) {
			loadIcons();
		}
	}

	private View newTab(int index, CharSequence title) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setGravity(Gravity.CENTER);
		int pad = dp(8);
		tab.setPadding(pad, 0, pad, 0);
		int iconSize = dp(ICON_SIZE_DP);
		// The icon must stay child 0 and the title child 1, because loadIcons and setCurrentItem
		// find them by those indexes.
		tab.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(iconSize, iconSize));
		if (title != null) {
			tab.addView(newLabel(title));
		}
		// The tag carries the page index for tabClickListener.
		tab.setTag(index);
		tab.setOnClickListener(tabClickListener);
		return tab;
	}

	private TextView newLabel(CharSequence text) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		return label;
	}

	private void loadIcons() {
		IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Treats tab i as page i, so the adapter's count must not exceed the number of tabs
			// built.
			ImageView icon = (ImageView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0);
			ImageLoader.getInstance().displayImage(adapter.getImgUrl(i), icon);
		}
	}

	private void setCurrentItem(int item) {
		// Stops before the last child, the more label, which has no selected state.
		for (int i = 0; i < tabLayout.getChildCount() - 1; i++) {
			LinearLayout tab = (LinearLayout) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (tab.getChildCount() > 1) {
				((TextView) tab.getChildAt(1)).setTextColor(i == item ? Color.BLACK : Color.GRAY);
			}
		}
		final View selected = tabLayout.getChildAt(item);
		if (selected != null) {
			// Posted so widths are known after layout. A tab at left 600 and 100 wide in a 400 px
			// strip scrolls to 450; smoothScrollTo clamps values outside the scroll range.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	private int dp(int dp) {
		// Truncates, so 8 dp at density 1.33 gives 10 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is highlighted before the forwarded callback runs.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
