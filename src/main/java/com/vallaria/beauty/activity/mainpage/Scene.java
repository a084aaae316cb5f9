/*
 * Paints a background bitmap stretched to width by height, then each added actor in insertion
 * order with (0, 0) as its origin.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 天气场景：背景图 + 场景中的演员(RenderThread逐帧绘制)
 */
public class Scene {
	private Bitmap bg;
	private ArrayList<Actor> actors = new ArrayList<Actor>();
	/**
	 * Both are 0 until set, and the background is drawn into this size.
	 */
	private int width, height;

	public Scene(Context context) {
	}

	public void setBg(Bitmap bg) {
		this.bg = bg;
	}

	public void add(Actor actor) {
		actors.add(actor);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void draw(Canvas canvas) {
		if (bg != null) {
			// A null source rect draws the whole bitmap, scaled into the target rect.
			canvas.drawBitmap(bg, null, new Rect(0, 0, width, height), null);
		}
		for (Actor actor : actors) {
			actor.draw(canvas, 0, 0);
		}
	}
}
