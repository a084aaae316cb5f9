/*
 * Builds Universal Image Loader display options. Both network variants share a base that caches in
 * memory and on disk, respects EXIF orientation and decodes as RGB_565; one of them adds a
 * placeholder image. The local-file variant turns both caches off and decodes at reduced size.
 */
package com.garrilix.androidnetwork.imgloadconfig;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoadingConfig {

	/**
	 * 网络图片显示配置，加载中、地址为空、加载失败时显示默认图
	 */
	public static DisplayImageOptions generateDisplayImageOptions(int defaultDrawableRes) {
		// One drawable covers all three states: loading, empty URI and failure.
		return commonBuilder().showImageOnLoading(defaultDrawableRes)
				.showImageForEmptyUri(defaultDrawableRes)
				.showImageOnFail(defaultDrawableRes).build();
	}

	/**
	 * 网络图片显示配置，无默认图
	 */
	public static DisplayImageOptions generateDisplayImageOptions() {
		return commonBuilder().build();
	}

	/**
	 * 本地图片读取配置，不做内存与磁盘缓存（调用者会回收返回的Bitmap）
	 */
	public static DisplayImageOptions generateDisplayImageOptionsNoCatchDisc() {
		// RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha. IN_SAMPLE_POWER_OF_2
		// decodes at 1/2, 1/4 and so on of full size.
		return new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static DisplayImageOptions.Builder commonBuilder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
