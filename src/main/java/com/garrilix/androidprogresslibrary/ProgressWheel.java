/*
 * Draws a static ring: a filled circle, a stroked rim, and thin contour strokes along both edges
 * of the rim, all centered in the largest square that fits inside the padding. Sizes and colors
 * come from XML attributes, with the field values as defaults. onSizeChanged computes the
 * rectangles and sets up the paints, and onDraw only draws them. No progress or spin state is
 * kept.
 */
package com.garrilix.androidprogresslibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：外圈与内外轮廓（页面只切换它的显示与隐藏）
 */
public class ProgressWheel extends View {

	/**
	 * Both widths are in pixels when read from XML dimensions; they default to 20px.
	 */
	private int barWidth = 20;
	private int rimWidth = 20;
	/**
	 * A contour width of 0 makes Android draw a one-pixel hairline.
	 */
	private float contourSize = 0;
	/**
	 * Colors are ARGB; circleColor defaults to fully transparent, so the fill is invisible unless
	 * the attribute sets it.
	 */
	private int contourColor = 0xAA000000;
	private int circleColor = 0x00000000;
	private int rimColor = 0xAADDDDDD;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	private final RectF circleOuterContour = new RectF();
	private final RectF circleInnerContour = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each attribute falls back to the field's default when absent; recycle returns the
		// TypedArray to the shared pool.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
		rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
		rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
		circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
		contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);
		contourSize = a.getDimension(R.styleable.ProgressWheel_contourSize, contourSize);
		a.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The square's side is the smaller of the padded width and height. A 200x120 view with
		// 10px padding on each side gives min(180, 100) = 100.
		int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		// The square is centered in the leftover space: left = 10 + (180 - 100) / 2 = 50, top = 10
		// + (100 - 100) / 2 = 10.
		int left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
		int top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
		// barWidth insets the circle on every side. With left 50, top 10, size 100 and barWidth
		// 20, the bounds span x 70..130 and y 30..90, a 60px circle.
		circleBounds.set(left + barWidth, top + barWidth, left + size - barWidth, top + size - barWidth);
		// The rim stroke is centered on circleBounds, so its inner edge lies rimWidth/2 inside.
		// Moving a further contourSize/2 inward puts the inner contour stroke just inside the rim,
		// touching it.
		circleInnerContour.set(circleBounds.left + rimWidth / 2f + contourSize / 2f,
				circleBounds.top + rimWidth / 2f + contourSize / 2f,
				circleBounds.right - rimWidth / 2f - contourSize / 2f,
				circleBounds.bottom - rimWidth / 2f - contourSize / 2f);
		// The same offsets outward put the outer contour stroke just outside the rim's outer edge.
		circleOuterContour.set(circleBounds.left - rimWidth / 2f - contourSize / 2f,
				circleBounds.top - rimWidth / 2f - contourSize / 2f,
				circleBounds.right + rimWidth / 2f + contourSize / 2f,
				circleBounds.bottom + rimWidth / 2f + contourSize / 2f);
		// The paints depend only on the attribute values, so setting them up again on each size
		// change gives the same result.
		setupPaints();
	}

	private void setupPaints() {
		rimPaint.setColor(rimColor);
		rimPaint.setStyle(Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Style.FILL);
		contourPaint.setColor(contourColor);
		contourPaint.setStyle(Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 360-degree sweep draws the full circle, so the start angle has no visible effect. The
		// fill is drawn first, then the rim and contours over it.
		canvas.drawArc(circleBounds, 360, 360, false, circlePaint);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		canvas.drawArc(circleOuterContour, 360, 360, false, contourPaint);
		canvas.drawArc(circleInnerContour, 360, 360, false, contourPaint);
	}
}
