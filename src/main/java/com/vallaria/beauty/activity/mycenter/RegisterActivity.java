/*
 * Register screen built on RegisterBaseActivity that records itself with ActivityCollector and
 * supplies the photo steps. Clipping opens UserUploadPhotoClipPictureActivity with the path under
 * "img_path" and request code 19. Compression is handed to PicCompressUtil with this activity as
 * its callback, and only a failure shows anything to the user.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PicCompressUtil;

import java.util.ArrayList;

public class RegisterActivity extends RegisterBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	protected void deleteCachePic(String path) {
		
	}

	@Override
	public void clipPhoto(String photo) {
		Intent intent = new Intent(this, UserUploadPhotoClipPictureActivity.class);
		intent.putExtra("img_path", photo);
		// The result comes back to onActivityResult under code 19.
		startActivityForResult(intent, 19);
	}

	@Override
	public void compressPhoto(String photo) {
		PicCompressUtil compressUtil = new PicCompressUtil(context, handler, this);
		compressUtil.compressUserPhoto(photo);
	}

	@Override
	public void compressSuccess(ArrayList<String> paths) {
		
	}

	@Override
	public void compressFailed() {
		Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void compressSuccess(String path) {
		
	}
	
}
