/*
 * Base for profile fragments that change the user's avatar. A picked or camera image goes to a
 * clipping screen, the clipped file is compressed, and the result is uploaded as request F01.10
 * with method photo. On a successful upload the returned url is saved as USER_PHOTO and handed to
 * the subclass's refreshPhotoView. onCreate also sets up the prefUtil and imageLoader that
 * subclasses use, so they must call super.onCreate first.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MyCenterUpdatePhotoFragment extends Fragment implements
		PicCompressUtil.CompressCallBack {

	/**
	 * Subclasses launch the picker with this code; result 98 brings gallery paths in checkedPath,
	 * and 99 brings a camera path in takePhotoPath.
	 */
	public final int REQUEST_CODE_SELETE_PHOTO = 9;
	public final int REQUEST_CODE_CLIP_PHOTO = 19;
	public PrefUtil prefUtil;
	/**
	 * Created when the fragment is constructed and passed to every PicCompressUtil.
	 */
	private Handler handler = new Handler();
	public ImageLoader imageLoader;
	public DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);

	public MyCenterUpdatePhotoFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefUtil = PrefUtil.getInstance(getActivity());
		imageLoader = ImageLoader.getInstance();
	}

	public abstract void refreshPhotoView(String url);

	@Override
	public void onResume() {
		// Fetched again before super.onResume, using the activity the fragment is now attached to.
		prefUtil = PrefUtil.getInstance(getActivity());
		super.onResume();
	}

	/**
	 * 裁剪照片
	 *
	 * @param photo
	 */
	public void clipPhoto(String photo) {
		// The clip screen returns its output path in clipPhotoPath under REQUEST_CODE_CLIP_PHOTO.
		Intent intent = new Intent(getActivity(),
				UserUploadPhotoClipPictureActivity.class);
		intent.putExtra("img_path", photo);
		startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);
	}

	/**
	 * 压缩照片
	 *
	 * @param photo
	 */
	public void compressPhoto(String photo) {
		// A new util is made on each call; the outcome returns through compressSuccess(String) or
		// compressFailed.
		PicCompressUtil compressUtil = new PicCompressUtil(getActivity(),
				handler, this);
		compressUtil.compressUserPhoto(photo);
	}

	@Override
	public void compressSuccess(ArrayList<String> paths) {

	}

	@Override
	public void compressFailed() {
		Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void compressSuccess(String path) {
		updatePhoto(path);
	}

	/**
	 * 上传照片
	 *
	 * @param path
	 */
	public void updatePhoto(final String path) {
		// The single path is wrapped in a list because PublishTopicUtil takes a list of paths.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		PublishTopicUtil util = new PublishTopicUtil(getActivity(), paths,
				new PublishTopicUtil.UploadPicRequestWrapDelegate() {

					@Override
					public void uploadStart() {

					}

					@Override
					public void uploadProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void uploadFinish() {

					}

					@Override
					public void requestServerResponseResultFailure(
							String errorMsg) {
						Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestServerFailure() {
						Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void uploadSuccess(String arid, String url,
							String dollar, String token) {
						if (url != null && !TextUtils.isEmpty(url)
								&& url.contains("http://")) {
							Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
							prefUtil.addString("USER_PHOTO", url);
							refreshPhotoView(url);
						} else {
							Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void uploadStatuErro() {

					}
				});
		HashMap<String, String> urlParams = YoYoRequestPostJsonWrap
				.generateHeaderMap(getActivity(),
						"F01.10");
		// The header map for F01.10 with method set to photo makes the upload an avatar change.
		urlParams.put("method", "photo");
		util.publishTopic(getActivity(),
				"F01.10", "", urlParams);
	}

	protected void deleteCachePic() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery pick clips only the first path; missing data or an empty path ends the flow
		// with no message.
		if (requestCode == REQUEST_CODE_SELETE_PHOTO) {
			if (resultCode == 98) {
				if (data != null) {
					ArrayList<String> checkedPath = data
							.getStringArrayListExtra("checkedPath");
					if (checkedPath != null && checkedPath.size() > 0)
						clipPhoto(checkedPath.get(0));
				}
			} else if (resultCode == 99) {
				if (data != null) {
					String takePhotoPath = data.getStringExtra("takePhotoPath");
					if (!TextUtils.isEmpty(takePhotoPath))
						clipPhoto(takePhotoPath);
				}
			}
		} else if (requestCode == REQUEST_CODE_CLIP_PHOTO && data != null) {
			String clipPhotoPath = data.getStringExtra("clipPhotoPath");
			if (!TextUtils.isEmpty(clipPhotoPath)) {
				compressPhoto(clipPhotoPath);
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}
}
