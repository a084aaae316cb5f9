/*
 * Custom-drawn on/off switch. setImageResource supplies the on background, the off background and
 * the knob; until then the switch measures to a 52x30 dp default and draws nothing. Touch handling
 * tracks the finger, and onDraw places the knob from either the finger or the stored state. On
 * release the state is settled, and the listener is told only if it changed.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：开/关两张背景图和一个滑块，点击或拖动切换状态
 */
public class MySlipSwitch extends View {
	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 30;
	private Drawable switchOnBkg, switchOffBkg, slipSwitchButton;
	private boolean isSwitchOn;
	private boolean isSlipping;
	private float downX, currentX;
	private OnSwitchListener onSwitchListener;

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	public MySlipSwitch(Context context) {
		super(context);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		this.switchOnBkg = getResources().getDrawable(switchOnBkg);
		this.switchOffBkg = getResources().getDrawable(switchOffBkg);
		this.slipSwitchButton = getResources().getDrawable(slipBtn);
		requestLayout();
		invalidate();
	}

	/**
	 * Changes the state without calling the listener.
	 */
	public void setSwitchState(boolean on) {
		isSwitchOn = on;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener l) {
		onSwitchListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// With density 3 and no images the default size is 156x90 px; resolveSize then fits it to
		// the parent's limits.
		int w = switchOnBkg != null && switchOnBkg.getIntrinsicWidth() > 0 ? switchOnBkg.getIntrinsicWidth() : (int) (DEFAULT_WIDTH_DP * density);
		int h = switchOnBkg != null && switchOnBkg.getIntrinsicHeight() > 0 ? switchOnBkg.getIntrinsicHeight() : (int) (DEFAULT_HEIGHT_DP * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (switchOnBkg == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// The knob uses its own width capped at the view width, or a square of the view height
		// when it has no width.
		int btnW = slipSwitchButton.getIntrinsicWidth() > 0 ? Math.min(slipSwitchButton.getIntrinsicWidth(), w) : h;
		float btnLeft;
		boolean on;
		if (isSlipping) {
			// While dragging, the knob is centred on the finger and kept inside the track, and the
			// background follows whichever half the finger is in.
			btnLeft = Math.max(0, Math.min(w - btnW, currentX - btnW / 2f));
			on = currentX >= w / 2f;
		} else {
			btnLeft = isSwitchOn ? w - btnW : 0;
			on = isSwitchOn;
		}
		Drawable bkg = on ? switchOnBkg : switchOffBkg;
		bkg.setBounds(0, 0, w, h);
		bkg.draw(canvas);
		slipSwitchButton.setBounds((int) btnLeft, 0, (int) btnLeft + btnW, h);
		slipSwitchButton.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			currentX = downX;
			// Stops scrolling parents from taking over a horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			// A touch becomes a drag once the finger moves more than a tenth of the width, 15.6 px
			// on a 156 px switch, and stays one until release.
			isSlipping = isSlipping || Math.abs(currentX - downX) > getWidth() / 10f;
			break;
		case MotionEvent.ACTION_UP:
			// A tap flips the state; a drag picks it from the half where the finger lifted.
			boolean newState = isSlipping ? event.getX() >= getWidth() / 2f : !isSwitchOn;
			isSlipping = false;
			if (newState != isSwitchOn) {
				isSwitchOn = newState;
				if (onSwitchListener != null) {
					onSwitchListener.onSwitched(isSwitchOn);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isSlipping = false;
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
