/*
 * A local image path plus a selection flag, made Parcelable so lists of items can be passed in
 * Intents and Bundles.
 */
package com.vallaria.beauty.utils.pic.select;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地的一张图片(路径不带file://)，isSelected 1为已选
 */
public class ImageItem implements Parcelable {

	private String imagePath;
	private int isSelected;

	public ImageItem() {
	}

	/**
	 * The fields are read in the same order writeToParcel writes them: path, then flag. Changing
	 * one order without the other corrupts the values.
	 */
	private ImageItem(Parcel in) {
		imagePath = in.readString();
		isSelected = in.readInt();
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imagePath);
		dest.writeInt(isSelected);
	}

	/**
	 * Parcelable requires this static field named CREATOR to rebuild instances.
	 */
	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
