package com.vallaria.beauty.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.welfare.CustomScrollView;
import com.vallaria.beauty.widget.viewpageindicator.IconPagerAdapter;
import com.vallaria.beauty.widget.viewpageindicator.TabPageIndicator;
import com.vallaria.beauty.widget.wheel.WheelView;
import com.vallaria.beauty.widget.wheel.adapter.NotifyTimeWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static MotionEvent event(int action, float x) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, 5, 0);
	}

	@Test
	public void slipSwitchTapFlipsAndReports_setSwitchStateStaysSilent() {
		MySlipSwitch sw = new MySlipSwitch(ctx);
		sw.setImageResource(R.drawable.settings_handle_bg_open, R.drawable.settings_handle_bg, R.drawable.settings_handle);
		final List<Boolean> got = new ArrayList<Boolean>();
		sw.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				got.add(isSwitchOn);
			}
		});
		sw.setSwitchState(true);
		new FrameLayout(ctx).addView(sw);
		sw.layout(0, 0, 100, 30);
		sw.onTouchEvent(event(MotionEvent.ACTION_DOWN, 80));
		sw.onTouchEvent(event(MotionEvent.ACTION_UP, 80));
		sw.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
		sw.onTouchEvent(event(MotionEvent.ACTION_MOVE, 90));
		sw.onTouchEvent(event(MotionEvent.ACTION_UP, 90));
		sw.onTouchEvent(event(MotionEvent.ACTION_DOWN, 90));
		sw.onTouchEvent(event(MotionEvent.ACTION_MOVE, 70));
		sw.onTouchEvent(event(MotionEvent.ACTION_UP, 70));
		assertEquals("[false, true]", got.toString());
	}

	@Test
	public void wheelItemsAreTheHoursOneToTwentyFour() {
		WheelView wheel = new WheelView(ctx);
		wheel.setViewAdapter(new NotifyTimeWheelAdapter(ctx, 1, 24));
		assertEquals(0, wheel.getMinValue());
		assertEquals(23, wheel.getMaxValue());
		assertEquals("1:00", wheel.getDisplayedValues()[0]);
		assertEquals("24:00", wheel.getDisplayedValues()[23]);
		wheel.setCurrentItem(24 - 1);
		assertEquals(23, wheel.getCurrentItem());
	}

	@Test
	public void inputLayoutReportsKeyboardOnlyForBigHeightChanges() {
		InputMethodRelativeLayout layout = new InputMethodRelativeLayout(ctx);
		final List<Boolean> got = new ArrayList<Boolean>();
		layout.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {
			@Override
			public void onSizeChange(boolean flag) {
				got.add(flag);
			}
		});
		int h = ctx.getResources().getDisplayMetrics().heightPixels;
		layout.onSizeChanged(480, h, 480, 0);
		layout.onSizeChanged(480, h - 10, 480, h);
		layout.onSizeChanged(480, h / 2, 480, h - 10);
		layout.onSizeChanged(480, h, 480, h / 2);
		layout.onSizeChanged(600, h / 2, 480, h);
		assertEquals("[true, false]", got.toString());
	}

	@Test
	public void scrollViewReportsBottomOnly() {
		CustomScrollView scroll = new CustomScrollView(ctx);
		View content = new View(ctx);
		content.setMinimumHeight(1000);
		scroll.addView(content);
		final int[] bottoms = {0};
		scroll.setOnBorderListener(new CustomScrollView.OnBorderListener() {
			@Override
			public void onBottom() {
				bottoms[0]++;
			}
		});
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 300);
		scroll.scrollTo(0, 500);
		assertEquals(0, bottoms[0]);
		scroll.scrollTo(0, 700);
		assertEquals(1, bottoms[0]);
	}

	/** CircleFragment's tabs: a tap on another tab selects its page (forwarded), a tap on the current one asks for a refresh, the last item opens circle management */
	@Test
	public void tabIndicatorSelectsReselectsAndOpensMore() {
		ViewPager pager = new ViewPager(ctx);
		pager.setAdapter(new IconTabs());
		TabPageIndicator indicator = new TabPageIndicator(ctx);
		final List<String> got = new ArrayList<String>();
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				got.add("selected " + position);
			}
		});
		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				got.add("reselected " + position);
			}
		});
		indicator.setMoreItemClickListener(new TabPageIndicator.MoreItemClickListener() {
			@Override
			public void moreItemClick() {
				got.add("more");
			}
		});
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("[selected 2, reselected 2, more]", got.toString());
	}

	private static class IconTabs extends PagerAdapter implements IconPagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public String getImgUrl(int index) {
			return "http://127.0.0.1:1/" + index;
		}

		@Override
		public boolean isSelect() {
			return false;
		}
	}
}
