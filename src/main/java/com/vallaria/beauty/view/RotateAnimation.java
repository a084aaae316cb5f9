/*
 * An Animation that flips a view around the vertical axis through its centre, with a depth push
 * peaking mid-way. It reports each frame's progress to an optional listener so content can be
 * swapped while the view is edge-on. The Camera is created in initialize, which the animation
 * framework calls before any frame is drawn.
 */
package com.vallaria.beauty.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 数字翻转动画：绕Y轴翻转180度，过半时翻回正面，并把进度回调给监听者（用于过半时换数字）
 */
public class RotateAnimation extends Animation {
	/** 0度转到180度 */
	public static final boolean ROTATE_DECREASE = true;
	private static final float DEPTH_Z = 310.0f;
	private static final long DURATION = 800L;
	private final float centerX, centerY;
	private final boolean type;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	public RotateAnimation(float centerX, float centerY, boolean type) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.type = type;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener l) {
		listener = l;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			// The listener runs before the matrix is set, once per frame, with the interpolated
			// progress from 0 to 1.
			listener.interpolatedTime(interpolatedTime);
		}
		// With ROTATE_DECREASE the angle runs 0 to 180. Otherwise it runs 360 down to 180.
		float from = type == ROTATE_DECREASE ? 0 : 360;
		float degree = from + (180 - from) * interpolatedTime;
		// Past the midpoint 180 is subtracted. For ROTATE_DECREASE, t=0.5 gives 90, and just after
		// that -90 rising to 0, so the second half shows the face unmirrored. The other type goes
		// 270, then 90 down to 0.
		if (interpolatedTime > 0.5f) {
			degree -= 180;
		}
		// Triangle profile: 0 at both ends and 0.5 × 310 = 155 at the midpoint, pushing the view
		// away while it is edge-on.
		float depth = (0.5f - Math.abs(interpolatedTime - 0.5f)) * DEPTH_Z;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, depth);
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting the origin to (centerX, centerY) before rotating and back afterwards makes the
		// flip pivot on that point instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
