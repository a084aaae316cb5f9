/*
 * Lets the user pan and zoom a picture under a square frame as wide as the screen, then saves the
 * part under the frame as a JPEG in the cache directory. The picture is decoded downsampled to
 * about screen size. On use, the frame's position is mapped back to bitmap pixels through the
 * photo's display rectangle, and the saved path is returned as clipPhotoPath.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.Md5Encode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * 裁剪头像：拖动、缩放图片，取方框内的正方形
 */
public class UserUploadPhotoClipPictureActivity extends UMActivity implements View.OnClickListener {
	private PhotoView photoView;
	private View frame;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		photoView = (PhotoView) findViewById(R.id.clip_photo);
		frame = findViewById(R.id.clip_frame);
		int size = getResources().getDisplayMetrics().widthPixels;
		frame.setLayoutParams(new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
		findViewById(R.id.clip_cancel).setOnClickListener(this);
		findViewById(R.id.clip_use).setOnClickListener(this);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image size.
		opts.inJustDecodeBounds = true;
		String path = getIntent().getStringExtra("img_path");
		BitmapFactory.decodeFile(path, opts);
		// Integer sample size, e.g. a 4000 px long side on a 1080 px screen gives 3; images
		// smaller than the screen get 1.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / size);
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		photoView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clip_use && bitmap != null) {
			String clipPath = saveClip();
			if (clipPath != null) {
				// RESULT_OK is set only when the save returned a path; cancel or a failed save
				// just finishes.
				setResult(RESULT_OK, new Intent().putExtra("clipPhotoPath", clipPath));
			}
		}
		finish();
	}

	/**
	 * 把方框在图片上的区域存成jpg
	 */
	private String saveClip() {
		RectF display = photoView.getDisplayRect();
		// Display pixels per bitmap pixel, e.g. a 1000 px wide bitmap shown 2000 px wide gives 2.
		float scale = display.width() / bitmap.getWidth();
		// The frame's left edge in bitmap pixels, clamped into the bitmap; y below is found the
		// same way.
		int x = Math.min(bitmap.getWidth() - 1, Math.max(0, (int) ((frame.getLeft() - display.left) / scale)));
		int y = Math.min(bitmap.getHeight() - 1, Math.max(0, (int) ((frame.getTop() - display.top) / scale)));
		// The frame width in bitmap pixels, cut to what fits right of and below (x, y); the next
		// line keeps it at least 1.
		int side = Math.min((int) (frame.getWidth() / scale), Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
		Bitmap clip = Bitmap.createBitmap(bitmap, x, y, Math.max(1, side), Math.max(1, side));
		// The file is named from the MD5 of the current time in milliseconds.
		File file = new File(AppGlobal.CACHE_DIR, Md5Encode.getMD5(System.currentTimeMillis() + "") + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			clip.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getUMPageName() {
		return "裁剪头像";
	}
}
