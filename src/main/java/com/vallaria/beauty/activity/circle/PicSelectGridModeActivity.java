/*
 * Shows local photos in a grid with a camera cell first, lets the user tick up to a maximum, and
 * returns the chosen paths or a new camera photo path. Images are read from MediaStore on a
 * background thread and grouped by album name. The results are handed to the main thread through
 * handler. The album picker from BucketSelectActivity then switches shownImages between all images
 * and one album's copy. checkedPaths holds the ticked paths, and the items' selected flags, the
 * done button and the large-image screen's result are all kept in step with it.
 */
package com.vallaria.beauty.activity.circle;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.pic.select.ImageBucket;
import com.vallaria.beauty.utils.pic.select.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片（小图）：按相册分组显示本地图片，第一格拍照
 */
public class PicSelectGridModeActivity extends BucketSelectActivity {
	/**
	 * Results sent back: 98 with the ticked paths under checkedPath, 99 with a camera file path
	 * under takePhotoPath.
	 */
	public static final int RESULT_CODE_CHECKED = 98;
	public static final int RESULT_CODE_TAKE_PHOTO = 99;
	/**
	 * Request codes for the large-image screen and the camera, used to route onActivityResult.
	 */
	private final int REQUEST_CODE_BIG_MODE = 1;
	private final int REQUEST_CODE_CAMERA = 2;

	/**
	 * Maximum pictures allowed, from the max_pic extra, or 9 when the extra is absent.
	 */
	private int maxPic;
	/**
	 * Seeded from picSelectedPic, so earlier choices show as ticked once images load.
	 */
	private ArrayList<String> checkedPaths = new ArrayList<String>();
	private ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
	/**
	 * Starts as the very same list object as allImages, so images added by loadBuckets appear
	 * before any album is chosen.
	 */
	private ArrayList<ImageItem> shownImages = allImages;
	private GridAdapter gridAdapter = new GridAdapter();
	private AbsListView.LayoutParams itemLp;
	private TextView bucketBtn;
	private String takePhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		maxPic = intent.getIntExtra("max_pic", 9);
		if (intent.getStringArrayListExtra("picSelectedPic") != null) {
			checkedPaths.addAll(intent.getStringArrayListExtra("picSelectedPic"));
		}
		// Each cell is a square one third of the screen width on each side; for example, width
		// 1080 gives 360 by 360 pixels.
		itemLp = new AbsListView.LayoutParams(AppGlobal.SCREEN_WIDTH / 3, AppGlobal.SCREEN_WIDTH / 3);
		View content = inflater.inflate(R.layout.pic_select_grid_content, null);
		GridView gridView = (GridView) content.findViewById(R.id.pic_select_grid);
		gridView.setAdapter(gridAdapter);
		bucketBtn = (TextView) content.findViewById(R.id.pic_select_bucket_btn);
		bucketBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The album menu is skipped while no image has been loaded yet.
				if (allImages.isEmpty()) {
					return;
				}
				// The popup is built on the first tap and reused afterward.
				if (vPopupWindowView == null) {
					initWindow();
				}
				showSelectBucketWindow(v);
			}
		});
		containerView.removeAllViews();
		containerView.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnChecked();
			}
		});
		changeDoneBtnState();
		closeBucketMenu();
		// The MediaStore query runs off the main thread. The buckets are applied on the main
		// thread through handler, so dataList and the grid change only there.
		new Thread() {
			public void run() {
				final List<ImageBucket> buckets = loadBuckets();
				handler.post(new Runnable() {
					@Override
					public void run() {
						dataList = buckets;
						changeBucket();
					}
				});
			}
		}.start();
	}

	/**
	 * 从MediaStore读取图片，按相册分组
	 */
	private List<ImageBucket> loadBuckets() {
		// LinkedHashMap keeps albums in the order their first image appears; with DATE_MODIFIED
		// DESC, the album holding the newest image comes first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields no albums and a grid with only the camera cell.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(0));
				// Items already in checkedPaths start selected, so passed-in choices show as
				// ticked.
				item.setIsSelected(checkedPaths.contains(item.getImagePath()) ? 1 : 0);
				// Rows are grouped by album display name, so two folders sharing a display name
				// end up in one bucket.
				ImageBucket bucket = buckets.get(cursor.getString(1));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(1);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(cursor.getString(1), bucket);
				}
				bucket.getImageList().add(item);
				bucket.count++;
				images.add(item);
			}
			cursor.close();
		}
		// allImages is changed only on the main thread. This post runs before the caller's post
		// with the buckets, since both go to the same handler in order.
		handler.post(new Runnable() {
			@Override
			public void run() {
				allImages.addAll(images);
				gridAdapter.notifyDataSetChanged();
			}
		});
		return new ArrayList<ImageBucket>(buckets.values());
	}

	@Override
	public void changeBucket() {
		// Falls back to all images when no album name equals currentBucket, such as the value all;
		// when an album does match, its list is copied into shownImages.
		shownImages = allImages;
		for (ImageBucket bucket : dataList) {
			if (bucket.getBucketName().equals(currentBucket)) {
				shownImages = new ArrayList<ImageItem>(bucket.getImageList());
			}
		}
		// The all key shows the localized label; any other key is an album name shown as it is.
		bucketBtn.setText(currentBucket.equals("all") ? getString(R.string.pic_select_all) : currentBucket);
		closeBucketMenu();
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeBucketMenu() {
		bucketBtn.setSelected(false);
	}

	@Override
	public void openBucketMenu() {
		bucketBtn.setSelected(true);
	}

	/**
	 * Done is enabled only with at least one pick and shows the count; for example, 3 ticked with
	 * maxPic 9 shows 完成(3/9).
	 */
	private void changeDoneBtnState() {
		int checked = checkedPaths.size();
		doneBtn.setEnabled(checked != 0);
		doneBtn.setText(checked != 0 ? "完成(" + checked + "/" + maxPic + ")" : "完成");
		doneBtn.setBackgroundColor(getResources().getColor(checked != 0 ? R.color.theme_text_color : R.color.unclickable_color));
	}

	private void returnChecked() {
		Intent data = new Intent();
		data.putStringArrayListExtra("checkedPath", checkedPaths);
		setResult(RESULT_CODE_CHECKED, data);
		finish();
	}

	private void takePhoto() {
		// The file is named after the current time in milliseconds. The path is kept in a field
		// because onActivityResult needs it to report the photo.
		takePhotoPath = new File(AppGlobal.IMAGE_TEMP_DIR, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoPath)));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 勾选或取消一张图片，超出最多张数时提示
	 */
	private boolean check(ImageItem item, boolean checked) {
		// A new path is refused once the limit is reached, leaving state unchanged and returning
		// false. Ticking a path that is already listed only sets the flag, and unticking removes
		// the path.
		if (checked && !checkedPaths.contains(item.getImagePath())) {
			if (checkedPaths.size() >= maxPic) {
				Toast.makeText(context, getString(R.string.pic_max_size1) + maxPic + getString(R.string.pic_max_size2),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			checkedPaths.add(item.getImagePath());
		} else if (!checked) {
			checkedPaths.remove(item.getImagePath());
		}
		item.setIsSelected(checked ? 1 : 0);
		changeDoneBtnState();
		return true;
	}

	private void goBigMode(int index) {
		Intent intent = new Intent(context, PicSelectBigModeActivity.class);
		// The index is relative to shownImages, one less than the grid position because of the
		// camera cell; isSelect and checked_pic pass on the current tick count.
		intent.putParcelableArrayListExtra("img_list", shownImages);
		intent.putExtra("index", index);
		intent.putExtra("isSelect", checkedPaths.size() > 0);
		intent.putExtra("max_pic", maxPic);
		intent.putExtra("checked_pic", checkedPaths.size());
		startActivityForResult(intent, REQUEST_CODE_BIG_MODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful shot ends this screen at once and returns only the new photo path, not the
		// ticked list.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			Intent result = new Intent();
			result.putExtra("takePhotoPath", takePhotoPath);
			setResult(RESULT_CODE_TAKE_PHOTO, result);
			finish();
		} else if (requestCode == REQUEST_CODE_BIG_MODE && data != null) {
			// Each returned path is first removed, then added again if still selected, so
			// checkedPaths gets no duplicates and unticks made in the large view carry over.
			ArrayList<ImageItem> items = data.getParcelableArrayListExtra("img_list");
			for (ImageItem returned : items) {
				checkedPaths.remove(returned.getImagePath());
				if (returned.getIsSelected() == 1) {
					checkedPaths.add(returned.getImagePath());
				}
			}
			// Flags on every loaded item are rebuilt from checkedPaths; album copies hold the same
			// item objects, so they update too.
			for (ImageItem item : allImages) {
				item.setIsSelected(checkedPaths.contains(item.getImagePath()) ? 1 : 0);
			}
			changeDoneBtnState();
			gridAdapter.notifyDataSetChanged();
			// RESULT_CODE_DONE from the large view returns the merged selection straight away.
			if (resultCode == PicSelectBigModeActivity.RESULT_CODE_DONE) {
				returnChecked();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for the camera at position 0; image i of shownImages sits at position
			// i + 1.
			return shownImages.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pic_select_grid_item, null);
				convertView.setLayoutParams(itemLp);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.pic_select_img);
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.pic_select_check);
			if (position == 0) {
				checkBox.setVisibility(View.GONE);
				// Cancels any pending load on a reused view, so an old photo cannot overwrite the
				// camera icon.
				imgLoader.cancelDisplayTask(img);
				img.setImageResource(R.drawable.reply_icon_camera);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takePhoto();
					}
				});
				return convertView;
			}
			final ImageItem item = shownImages.get(position - 1);
			imgLoader.displayImage("file://" + item.getImagePath(), img, imgOptions);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBigMode(position - 1);
				}
			});
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(item.getIsSelected() == 1);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so when check() refuses because the
					// limit is hit, the box is set back to unchecked.
					if (!check(item, checkBox.isChecked())) {
						checkBox.setChecked(false);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public String getUMPageName() {
		return "选择图片页面－－小图";
	}
}
