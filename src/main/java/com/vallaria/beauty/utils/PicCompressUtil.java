/*
 * Shrinks local images into JPEG files in the app cache directory on a background thread and
 * reports the new paths through CompressCallBack. Both public entry points show the progress
 * dialog on the calling thread, start a Thread that calls compressPic, and post the result through
 * the supplied Handler, so the callback and hideProgressDialog run on that Handler's thread.
 * compressPic decodes with the shared ImageLoader and passes the bitmap to saveBitmapToLocalFile,
 * which writes it at quality 60 and then recycles it.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.pic.select.ImageTypeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PicCompressUtil {
	
	/**
	 * Each request that runs to completion ends in one call here, either a success or
	 * compressFailed, delivered on the Handler's thread.
	 */
	private CompressCallBack callBack;
	private Handler handler;
	private ProgressDialogUtil dialogUtil; //加载动画
	
	public interface CompressCallBack {
		public void compressSuccess(String desPicPath);
		public void compressSuccess(ArrayList<String> desPicPaths);
		public void compressFailed();
	}

	public PicCompressUtil(Context cxt, Handler handler, CompressCallBack callBack) {
		super();
		this.callBack = callBack;
		this.handler = handler;
		dialogUtil = new ProgressDialogUtil(cxt);
	}
	
	/**
	 * 压缩用户头像
	 * @param photo
	 */
	public void compressUserPhoto(final String photo) {
		
		// Shown before the worker starts; every result path below hides it inside the posted
		// Runnable, right after the callback.
		dialogUtil.showProgressDialog("处理图片中..");
		
		new Thread() {
			public void run() {
				String type = ImageTypeUtil.getFileType(photo);
				// The target name is the MD5 of the current time in milliseconds, followed by "."
				// and the type that ImageTypeUtil reports for the source.
				final String compressPicPath = AppGlobal.CACHE_DIR + File.separator
						+ Md5Encode.getMD5(System.currentTimeMillis() + "") + "." + type;
				// Passing SCREEN_WIDTH for both sides selects the size-bounded branch of
				// compressPic, so the avatar is decoded to fit a square as wide as the screen.
				if (compressPic(photo, compressPicPath, AppGlobal.SCREEN_WIDTH, AppGlobal.SCREEN_WIDTH)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.compressSuccess(compressPicPath);
							dialogUtil.hideProgressDialog();
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							callBack.compressFailed();
							dialogUtil.hideProgressDialog();
						}
					});
				}
			};
		}.start();
	}
	
	/**
	 * 压缩帖子图片
	 * @param paths
	 */
	public void compressUpdatePic(final ArrayList<String> paths) {
		
		dialogUtil.showProgressDialog("处理图片中..");

		final ArrayList<String> compressedPaths = new ArrayList<String>();
		new Thread() {
			public void run() {
				for (String s : paths) {
					s = s.replace("file://", "");
					String type = ImageTypeUtil.getFileType(s);
					String compressPicPath = AppGlobal.CACHE_DIR + File.separator
							+ Md5Encode.getMD5(System.currentTimeMillis() + "") + "." + type;
					// The first image that fails stops the loop. One compressFailed is posted, and
					// files already written for earlier images stay in the cache.
					if (!compressPic(s, compressPicPath)) {
						handler.post(new Runnable() {
							public void run() {
								callBack.compressFailed();
								dialogUtil.hideProgressDialog();
							}
						});
						return;
					} else {
						// Entries are added in input order, so compressedPaths[i] is the result
						// for paths[i].
						compressedPaths.add(compressPicPath);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.compressSuccess(compressedPaths);
						dialogUtil.hideProgressDialog();
					}
				});
			};
		}.start();
	}
	
	/**
	 * 质量压缩图片
	 */
	public boolean compressPic(String bigImgPath, String smallImgPath) {
		// Zero sizes select the branch that loads without an ImageSize, which leaves the decode
		// size to the loader's defaults.
		return compressPic(bigImgPath, smallImgPath, 0, 0);
	}
	
	/**
	 * 压缩图片，宽高都不为0时按尺寸压缩
	 * @param bigImgPath
	 * @param smallImgPath
	 */
	public boolean compressPic(String bigImgPath, String smallImgPath, int width, int height){
		
		final String picFilePath = "file://" + bigImgPath;
		
		// A 0 on either side is enough to skip the size-bounded decode.
		if (width == 0 || height == 0) {
			Bitmap compressImg = ImageLoader.getInstance().loadImageSync(picFilePath,
					ImageLoadingConfig.generateDisplayImageOptionsNoCatchDisc());
			if (compressImg != null && !compressImg.isRecycled()) {
				// Quality 60 with recycle set to true, so the decoded bitmap is freed as soon as
				// it has been written.
				return saveBitmapToLocalFile(smallImgPath, compressImg, 60, true);
			} else {
				return false;
			}
		} else {// 尺寸压缩
			// ImageSize gives the loader a target box, so the decoded bitmap is scaled toward it
			// instead of keeping the source resolution.
			ImageSize targetSize = new ImageSize(width, height);
			Bitmap showImg = ImageLoader.getInstance().loadImageSync(picFilePath, targetSize,
					ImageLoadingConfig.generateDisplayImageOptionsNoCatchDisc());

			if (showImg != null && !showImg.isRecycled()) {
				return saveBitmapToLocalFile(smallImgPath, showImg, 60, true);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 将内存中的bitmap对象保存为本地文件
	 * @param filePath
	 * @param sourceBitmap
	 * @param compressDegree 压缩质量1-100
	 * @param isSourceBitmapRecycle 是否直接释放sourceBitmap对象
	 * @return
	 */
	public static boolean saveBitmapToLocalFile(String filePath, Bitmap sourceBitmap, int compressDegree, boolean isSourceBitmapRecycle) {
		// The output is always JPEG at compressDegree, whatever extension filePath carries, and
		// sourceBitmap must be non-null. The method returns false only when the file cannot be
		// opened.
		FileOutputStream fos = null;
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();// 如果要保存的目标文件存在就删除，以便覆盖
		}
		try {
			fos = new FileOutputStream(file);
			sourceBitmap.compress(Bitmap.CompressFormat.JPEG, compressDegree, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on both paths. The stream is closed and, if requested, the bitmap is recycled
			// even when opening the file failed. An IOException from flush or close is swallowed,
			// and the method still returns true.
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
					fos = null;
				}
				if (isSourceBitmapRecycle && sourceBitmap != null && !sourceBitmap.isRecycled()) {// 释放bitmap对象
					 sourceBitmap.recycle();
					 sourceBitmap = null;
				}
			} catch (IOException e) {
			}
		}
		return true;
	}
}
