/*
 * Shows an image scaled to cover the view and pans it sideways across the width that overflows.
 * doSlide must run after the drawable is set: it switches to matrix scaling and computes the scale
 * and pan range. animate then starts or stops a 16 ms frame loop that moves the image one density
 * step per frame. The static closeSlide flag is shared by every instance and pauses all panning
 * while it is false.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 杂志封面图：图片铺满高度，随手机左右倾斜在宽度范围内左右平移
 */
public class AutoSlideImageView extends ImageView {
	public static final int MODE_LEFT = 1;
	public static final int MODE_RIGHT = 2;
	private static final long FRAME_DELAY = 16;
	/** 为true时（ViewPager静止）才允许平移 */
	private static boolean closeSlide = true;

	private boolean hasDoSlide;
	private float scale, offset, maxOffset, step;
	private int direction;
	private final Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			if (!closeSlide || direction == 0) {
				return;
			}
			// Clamping keeps offset within 0..maxOffset; at density 2 this moves 2 px per frame,
			// about 125 px per second.
			offset = Math.max(0, Math.min(maxOffset, offset + direction * step));
			applyMatrix();
			// The loop ends once an edge is reached, and a later animate call restarts it.
			if (offset > 0 && offset < maxOffset) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public AutoSlideImageView(Context context) {
		super(context);
	}

	public AutoSlideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setCloseSlide(boolean close) {
		closeSlide = close;
	}

	public boolean isHasDoSlide() {
		return hasDoSlide;
	}

	/** 图片加载完成后调用，开始可平移 */
	public void doSlide(Context ctx) {
		step = ctx.getResources().getDisplayMetrics().density;
		hasDoSlide = true;
		setScaleType(ScaleType.MATRIX);
		fitHeight();
	}

	/** @param mode 1：向左倾斜，2：向右倾斜，3：水平（停止） */
	public void animate(int mode) {
		direction = mode == MODE_LEFT ? -1 : mode == MODE_RIGHT ? 1 : 0;
		removeCallbacks(slideTask);
		// maxOffset stays 0 until fitHeight has measured a drawable, so panning before doSlide or
		// without an image does nothing.
		if (direction != 0 && maxOffset > 0) {
			post(slideTask);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (hasDoSlide) {
			fitHeight();
		}
	}

	private void fitHeight() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The larger ratio makes the image cover the view: a 1080x600 view and an 800x400 image
		// give scale 1.5, scaled width 1200, maxOffset 120 and a starting offset of 60.
		scale = Math.max((float) getHeight() / d.getIntrinsicHeight(), (float) getWidth() / d.getIntrinsicWidth());
		maxOffset = d.getIntrinsicWidth() * scale - getWidth();
		offset = maxOffset / 2;
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(-offset, (getHeight() - getDrawable().getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}
}
