/*
 * Builds Universal Image Loader options for rounded-corner images that are cached in memory and on
 * disk.
 */
package com.vallaria.beauty.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CicleImageOptionUtil {

	/**
	 * 圆角图片的显示配置，加载中、地址为空、加载失败时显示默认图
	 */
	public static DisplayImageOptions getOption(int defaultDrawableRes) {
		// One drawable serves for loading, empty URI and failure. The corner radius is 40 px.
		// RGB_565 halves per-pixel memory compared with ARGB_8888 but drops transparency.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawableRes)
				.showImageForEmptyUri(defaultDrawableRes).showImageOnFail(defaultDrawableRes)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(40))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
