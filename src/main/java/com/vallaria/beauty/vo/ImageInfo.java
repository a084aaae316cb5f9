/*
 * Stores a width and height and computes a bitmap size, scaled in 1% steps, that covers a model
 * size on both axes; only the bitmap's dimensions are read and a new ImageInfo is returned.
 */
package com.vallaria.beauty.vo;

import android.graphics.Bitmap;

/**
 * 图片信息
 * 
 * */
public class ImageInfo {
	private int imageWidth;
	private int imageHeight;

	public ImageInfo() {
	}

	public ImageInfo(int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public static ImageInfo getBitmapScaleInfo(Bitmap sourceBitmap, ImageInfo modelImgInfo) {
		ImageInfo resizeImageInfo = new ImageInfo();
		float scaleRate = 0.01f;
		float maxV = 1;

		int tempShowW = 0;
		int tempShowH = 0;
		int height = sourceBitmap.getHeight();
		int width = sourceBitmap.getWidth();
		if (height >= modelImgInfo.getImageHeight() && width >= modelImgInfo.getImageWidth()) {
			maxV = maxV - scaleRate;
			tempShowH = (int) (height * maxV);
			tempShowW = (int) (width * maxV);
			while (tempShowW > modelImgInfo.getImageWidth() && tempShowH > modelImgInfo.getImageHeight()) {
				maxV -= scaleRate;
				tempShowW = (int) (width * maxV);
				tempShowH = (int) (height * maxV);
			}
			// The loop stops one step too far, so the factor is moved back to the last one that
			// kept both sides above the model, or to 1.0 if 0.99 already fails; e.g. 1000x800
			// against a 455x300 model stops near 0.45 and gives about 460x368.
			resizeImageInfo.setImageHeight((int) (height * (maxV + scaleRate)));
			resizeImageInfo.setImageWidth((int) (width * (maxV + scaleRate)));
		} else {// 表示至少一个边小于目标尺寸的边
			maxV = maxV + scaleRate;
			tempShowW = (int) (width * maxV);
			tempShowH = (int) (height * maxV);
			// Grows until both sides reach the model; e.g. 400x300 against 500x300 stops near
			// factor 1.25, giving about 500x375.
			while (tempShowW < modelImgInfo.getImageWidth() || tempShowH < modelImgInfo.getImageHeight()) {
				maxV += scaleRate;
				tempShowW = (int) (width * maxV);
				tempShowH = (int) (height * maxV);
			}
			resizeImageInfo.setImageHeight(tempShowH);
			resizeImageInfo.setImageWidth(tempShowW);
		}
		return resizeImageInfo;
	}
}
