/*
 * Draws a Scene onto a SurfaceHolder. The constructor builds the scene with a background bitmap
 * and a SunShine element. run() then redraws about every 100 ms until isDraw is set to true.
 * Frames are skipped until setWidth and setHeight have given the scene a nonzero size.
 * RenderHandler offers a message-driven loop instead: what 0 draws and posts itself again, and
 * what 1 quits the current looper.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.vallaria.beauty.R;

public class RenderThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private Scene scene;
	private Context context;
	/**
	 * Despite its name, this is a stop flag: run() keeps drawing while it is false, and setting it
	 * true ends the loop after the current sleep.
	 */
	public boolean isDraw;
	private RenderHandler renderHandler;
	private SunShine sunShine;
	
	public RenderThread(SurfaceHolder _surfaceHolder, Context _context){
		context = _context;
		surfaceHolder = _surfaceHolder;
		//创建场景
		scene = new Scene(_context);
		//向场景设置背景
		scene.setBg(BitmapFactory.decodeResource(_context.getResources(), R.drawable.bg0_fine_day));

		sunShine = new SunShine(_context);
		scene.add(sunShine);
	}
	
	@Override
	public void run() {
		while (!isDraw) {
			try {
				// Until both dimensions are set, the thread only sleeps, so scene.draw never runs
				// against a zero-sized scene.
				if(scene.getWidth() != 0 && scene.getHeight() != 0)
					draw();
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public RenderHandler getRenderHandler() {
		return renderHandler;
	}

	public class RenderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 0:
					if(scene.getWidth() != 0 && scene.getHeight() != 0)
						draw();
					
					// Posting what 0 again after each draw keeps the loop going on this handler's
					// looper until a what 1 message quits it.
					renderHandler.sendEmptyMessage(0);
					Log.d("weather", "sendEmptyMessage(0)");
				break;
				case 1:
					Looper.myLooper().quit();
				break;
			}
		}
	}

	public void draw() {
		// lockCanvas returns null when the surface is not available; that frame is then skipped,
		// and there is nothing to unlock.
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			scene.draw(canvas);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	public void setWidth(int _width){
		scene.setWidth(_width);
	}

	public void setHeight(int _height){
		scene.setHeight(_height);
	}
}
