/*
 * Draws twelve translucent rays from one point that turn one degree on each draw call.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 晴天的阳光：从(x,y)发出、缓慢转动的光线
 */
public class SunShine extends Actor {
	private static final int RAYS = 12;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float angle = 0;

	public SunShine(Context context) {
		super(context);
		paint.setColor(Color.argb(60, 255, 255, 220));
		paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 6);
	}

	@Override
	public void draw(Canvas canvas, int x, int y) {
		// Advances one degree per call and wraps at 360, so turning speed follows the frame rate.
		angle = (angle + 1) % 360;
		// Each ray is as long as the canvas's larger side.
		float length = Math.max(canvas.getWidth(), canvas.getHeight());
		// The rotation pivots on the rays' origin.
		matrix.setRotate(angle, x, y);
		// Four floats per ray (start x, start y, end x, end y), the layout drawLines expects; rays
		// are 30 degrees apart.
		float[] points = new float[RAYS * 4];
		for (int i = 0; i < RAYS; i++) {
			double a = Math.PI * 2 * i / RAYS;
			points[i * 4] = x;
			points[i * 4 + 1] = y;
			points[i * 4 + 2] = x + (float) Math.cos(a) * length;
			points[i * 4 + 3] = y + (float) Math.sin(a) * length;
		}
		matrix.mapPoints(points);
		canvas.drawLines(points, paint);
	}
}
