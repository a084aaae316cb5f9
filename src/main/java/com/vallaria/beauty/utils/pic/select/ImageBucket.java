/*
 * A plain holder for one album: its name, an image count and its images.
 */
package com.vallaria.beauty.utils.pic.select;

import java.util.List;

/**
 * 一个相册(图片所在的文件夹)
 */
public class ImageBucket {

	/**
	 * count is stored separately and is not derived from imageList, so whoever fills the bucket
	 * must keep them consistent.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

	public int getCount() {
		return count;
	}

	public String getBucketName() {
		return bucketName;
	}

	public List<ImageItem> getImageList() {
		return imageList;
	}
}
