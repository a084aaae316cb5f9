/*
 * Declares an abstract View subclass that keeps its Context and a Matrix, and requires subclasses
 * to draw onto a canvas at a given position.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public abstract class Actor extends View {
	protected Context context;
	protected Matrix matrix = new Matrix();

	protected Actor(Context context) {
		super(context);
		this.context = context;
	}

	public abstract void draw(Canvas canvas, int x, int y);
}
