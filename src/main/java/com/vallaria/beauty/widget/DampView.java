/*
 * Stretches a header image set by setImageView. When the scroll view sits at the top and the
 * finger pulls down, the image grows by half the pull distance. On release, a Scroller shrinks it
 * back over 300 ms, driven through computeScroll. Without an image view it behaves as a plain
 * ScrollView.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 阻尼ScrollView：在顶部下拉时头部图片按一半距离拉长，松手后回弹
 */
public class DampView extends ScrollView {
	private static final int BACK_DURATION = 300;
	private final Scroller scroller;
	private ImageView imageView;
	private int imageHeight;
	/**
	 * -1 marks that no gesture is in progress, so the first move after it adds no stretch.
	 */
	private float lastY = -1;
	private int stretch;

	public DampView(Context context) {
		this(context, null);
	}

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setImageView(ImageView iv) {
		imageView = iv;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (imageView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching during the bounce-back resumes the stretch from its current height instead
			// of jumping.
			if (!scroller.isFinished()) {
				stretch = scroller.getCurrY();
				scroller.abortAnimation();
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = lastY < 0 ? 0 : y - lastY;
			lastY = y;
			if (getScrollY() == 0 && (stretch > 0 || dy > 0)) {
				if (stretch == 0) {
					// The base height is captured only when a new stretch begins, so it never
					// includes an earlier stretch.
					imageHeight = imageView.getHeight();
				}
				// A 40 px pull adds 20 px; pushing up reduces the stretch, which is clamped at 0.
				stretch = Math.max(0, stretch + (int) (dy / 2));
				setImageHeight(imageHeight + stretch);
				if (stretch > 0) {
					// Consuming the move while stretched keeps the ScrollView from scrolling at
					// the same time.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (stretch > 0) {
				scroller.startScroll(0, stretch, 0, -stretch, BACK_DURATION);
				stretch = 0;
				invalidate();
				// The release is rewritten as a cancel so the ScrollView does not treat it as a
				// click or fling.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			// The Scroller runs from the stretch down to 0, so the height eases back to
			// imageHeight.
			setImageHeight(imageHeight + scroller.getCurrY());
			postInvalidate();
		}
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = height;
		imageView.setLayoutParams(lp);
	}
}
