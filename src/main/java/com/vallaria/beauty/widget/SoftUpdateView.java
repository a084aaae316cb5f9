/*
 * Horizontal progress bar that writes its percentage in black 12 sp text at the centre.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 软件更新下载进度条，居中显示百分比
 */
public class SoftUpdateView extends ProgressBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SoftUpdateView(Context context) {
		this(context, null);
	}

	public SoftUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Long arithmetic avoids overflow; progress 37 of 80 gives 46%, and a max of 0 shows 0%.
		int percent = getMax() > 0 ? (int) (getProgress() * 100L / getMax()) : 0;
		// This baseline centres the text vertically, since ascent is negative.
		float y = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
		canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
	}
}
