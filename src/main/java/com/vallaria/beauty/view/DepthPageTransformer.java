/*
 * Animates ViewPager pages. Pages at or left of the current one stay at full size. A page on the
 * right is held in place by cancelling its slide, and it fades and shrinks toward 0.75.
 */
package com.vallaria.beauty.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：左边的页面正常滑出，右边的页面从后方淡入放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			view.setAlpha(0);
		} else if (position <= 0) {
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			// For example, position 0.5 gives alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
