// Stand-in for 47deg's SwipeListView (com.fortysevendeg.swipelistview), written from its callers: swiping a row to the left
// slides its front view away to reveal the back view (e.g. a delete button), leaving offsetLeft px of the front visible;
// closeOpenedItems() slides opened rows back.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends ListView {

	private final int swipeFrontView;
	private final int touchSlop;
	private float offsetLeft;
	private final List<View> openedFrontViews = new ArrayList<View>();
	private View downFrontView;
	private float downX, downY;
	private boolean swiping;

	public SwipeListView(Context context, int swipeFrontView) {
		super(context);
		this.swipeFrontView = swipeFrontView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		for (View front : openedFrontViews) {
			front.animate().translationX(0).setDuration(200);
		}
		openedFrontViews.clear();
	}

	private float openedTranslation() {
		return -Math.max(0, getWidth() - offsetLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downFrontView = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				downFrontView = child.findViewById(swipeFrontView);
			}
			if (!openedFrontViews.isEmpty() && !openedFrontViews.contains(downFrontView)) {
				closeOpenedItems();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (downFrontView != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				requestDisallowInterceptTouchEvent(true);
				return true;
			}
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				closeOpenedItems();
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		boolean wasOpen = openedFrontViews.contains(downFrontView);
		float start = wasOpen ? openedTranslation() : 0;
		// Only a leftward swipe is handled here, with the translation clamped between the opened
		// position and 0, whereas the library also offers right swipes and other swipe modes.
		float translation = Math.min(0, Math.max(openedTranslation(), start + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFrontView.setTranslationX(translation);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			boolean open = translation < openedTranslation() / 4;
			downFrontView.animate().translationX(open ? openedTranslation() : 0).setDuration(200);
			if (open && !wasOpen) {
				openedFrontViews.add(downFrontView);
			} else if (!open) {
				openedFrontViews.remove(downFrontView);
			}
			break;
		}
		return true;
	}
}
