/*
 * Uses matrix scaling, so with no matrix set the image is drawn at its own size from the top-left
 * corner and cropped by the view.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按原尺寸从顶部绘制图片（超出部分裁掉），用于模糊背景弹框
 */
public class ClipImageView extends ImageView {

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
}
