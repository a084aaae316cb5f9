package com.vallaria.beauty.widget.refreshviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallaria.beauty.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfiniteLoopViewPagerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static MotionEvent event(int action) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, 5, 5, 0);
	}

	/** HomeFragment's banner: endless in both directions over the real pages; a touch pauses its auto-play handler */
	@Test
	public void bannerLoopsOverRealPagesAndTouchPausesAutoPlay() {
		final List<Integer> made = new ArrayList<Integer>();
		MyPagerAdapter real = new MyPagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				made.add(position);
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		final List<Integer> msgs = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				msgs.add(msg.what);
			}
		};
		InfiniteLoopViewPager pager = new InfiniteLoopViewPager(ctx);
		new LinearLayout(ctx).addView(pager);
		InfiniteLoopViewPagerAdapter adapter = new InfiniteLoopViewPagerAdapter(real);
		pager.setInfinateAdapter(handler, adapter);
		assertTrue(adapter.getCount() > 1000);
		assertEquals(0, pager.getCurrentItem() % 3);
		assertTrue(pager.getCurrentItem() > 500);
		adapter.instantiateItem(pager, pager.getCurrentItem() - 1);
		assertEquals(Integer.valueOf(2), made.get(made.size() - 1));

		handler.sendEmptyMessageDelayed(0, 5000);
		pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
		assertTrue(MyApplication.getInstance().isDown);
		assertFalse(handler.hasMessages(0));
		pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
		assertFalse(MyApplication.getInstance().isDown);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1]", msgs.toString());
	}
}
