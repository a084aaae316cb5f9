/*
 * Links an InfiniteLoopViewPagerAdapter to the pager and pauses a caller's auto-scroll Handler
 * while the pager is touched; the Handler's owner decides what messages 0 and 1 do.
 */
package com.vallaria.beauty.widget.refreshviewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallaria.beauty.MyApplication;

/**
 * 无限循环轮播ViewPager：从中间位置开始，可一直左右滑动；
 * 按下时暂停外部Handler的自动轮播，松开后发送消息1重新开始计时
 */
public class InfiniteLoopViewPager extends MyViewPager {
	private static final int MSG_AUTO_SCROLL = 0;
	private static final int MSG_RESTART = 1;
	private Handler handler;

	public InfiniteLoopViewPager(Context context) {
		super(context);
	}

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(Handler handler, InfiniteLoopViewPagerAdapter adapter) {
		this.handler = handler;
		setAdapter(adapter);
		int real = adapter.getRealCount();
		if (real > 1) {
			// Starts near the middle, on a page that maps to real item 0: 3 real pages give a
			// count of 999999, and 999999 / 2 / 3 * 3 = 499998.
			setCurrentItem(adapter.getCount() / 2 / real * real, false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (handler != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records on the application object that a finger is down.
				MyApplication.getInstance().isDown = true;
				handler.removeMessages(MSG_AUTO_SCROLL);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				MyApplication.getInstance().isDown = false;
				handler.sendEmptyMessage(MSG_RESTART);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
