/*
 * Lets the user write a claim declaration or an experience report, with text and a picture grid,
 * then submits both. onCreate reads the intent flags and setTitle picks the mode. A new report or
 * a declaration inflates the form at once; an edit first loads the saved report through "F01.63".
 * The submit button hands only local picture paths to PicCompressUtil, with this activity as its
 * callback. compressSuccess uploads them with the text through PublishTopicUtil under "F01.66". A
 * declaration then also sends an "F01.69" request. publishPicList mixes remote "http" URLs with
 * local file paths, and oimg keeps the remote ones joined by commas.
 */
package com.vallaria.beauty.activity.welfare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.activity.circle.DisplayPublishPicActivity;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.CicleImageOptionUtil;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;
import com.vallaria.beauty.vo.ReportListVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.ReportBody;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户申领宣言
 */
public class UserDeclarationActivity extends BaseActivity implements
		PicCompressUtil.CompressCallBack {

	private EditText editText;
	private NoScrollGridView gridView;
	/**
	 * 发布的图片
	 */
	private ArrayList<String> publishPicList = new ArrayList<String>();

	private GridAdapter mGridAdapter;
	private int topicType = 2;
	/**
	 * Request code for the picture picker; its results come back with 98 (picked files) or 99
	 * (camera photo) in onActivityResult.
	 */
	private final int REQUEST_CODE_SELETE_PIC = 888;
	/**
	 * Request code for the big-picture viewer; only result code 88 is handled, and it replaces the
	 * picture list.
	 */
	private final int REQUEST_CODE_SEE_BIG_PIC = 889;

	private ImageLoader imgLoader;
	private DisplayImageOptions circlePhotoOptions;

	private String aid;
	private ReportListVo vo;

	/**
	 * Id of the report being edited, filled from the loaded report; when non-empty it is sent so
	 * the upload refers to that report.
	 */
	private String arid;
	private boolean postReport;
	private boolean updateReport;
	private String oimg;
	/**
	 * Passed on as "addid" in the "F01.69" request made after a declaration upload.
	 */
	private String addId;

	public static final int RESULT_CODE_FOR_PUBLISH_SUCCESS = 887;
	public static final int RESULT_CODE_FOR_CHANGE_CIRCLES = 990;
	public static final int SELECT_CIRCLE = 994;
	private String cName;
	private TextView tv_type;

	private TextView tv_select_circle_id;
	private int cid;

	private int cfollow = 1;
	private boolean isFoucsed = true;
	/**
	 * True means declaration mode; setTitle clears it for both report modes, and the flag then
	 * picks the upload "type" and whether "F01.69" follows.
	 */
	private boolean isDeclara = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);

		imgLoader = ImageLoader.getInstance();
		circlePhotoOptions = CicleImageOptionUtil
				.getOption(R.drawable.big_pic_default);

		// Sets the shared limit that the grid's camera cell checks, so this screen allows at most
		// 4 pictures.
		AppGlobal.PUBLISH_MAX_PIC_COUNTS = 4;
		Intent intent = getIntent();
		if (intent != null) {
			addId = intent.getStringExtra("addId");
			postReport = intent.getBooleanExtra("postReport", false);
			updateReport = intent.getBooleanExtra("updateReport", false);
			aid = intent.getStringExtra("aid");
		}
		// setTitle must run before the isDeclara check. The report modes clear the flag and
		// inflate the form themselves, so only declaration mode inflates it here and the form is
		// never inflated twice.
		setTitle();
		if (isDeclara) {
			initView();
		}
	}

	/**
	 * Reads publishPicList, keeps only remote entries, and joins them with commas. Example: a
	 * remote u1, then a local path, then a remote u3 gives "u1,u3". If there are no remote entries
	 * the result is "".
	 */
	public void ListToString(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < publishPicList.size(); i++) {
			if (publishPicList.get(i).startsWith("http")) {
				sb.append(publishPicList.get(i) + ",");
			}
		}
		if (sb.length() > 0) {
			// Drops the trailing comma left by the last appended entry.
			sb.deleteCharAt(sb.length() - 1);
		}
		oimg = sb.toString();
	}

	private void setTitle() {
		title.setVisibility(View.GONE);
		title_icon.setVisibility(View.VISIBLE);
		topRightText.setVisibility(View.VISIBLE);
		// Edit mode shows the form only after getReport succeeds. A new report inflates it here,
		// and declaration mode leaves it for onCreate.
		if (updateReport) {
			topRightText.setText("修改报告");
			title.setVisibility(View.VISIBLE);
			title.setText("修改体验报告");
			isDeclara = false;
			getReport();
		} else {
			if (postReport) {
				isDeclara = false;
				title.setVisibility(View.VISIBLE);
				title.setText("填写体验报告");
				topRightText.setText("提交报告");
				initView();
			} else {
				title.setVisibility(View.VISIBLE);
				title.setText("填写申请宣言");
				topRightText.setText("提交宣言");
			}
		}

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelDialog();

			}
		});
	}

	/**
	 * Asks for the saved report of activity aid. The response handler below fills vo, the pictures
	 * and arid, and only then builds the form.
	 */
	private void getReport() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		GetUserInfoRequestWrapImpl requestWrapImpl = new GetUserInfoRequestWrapImpl();
		bodyMap.put("aid", aid);
		CommonRequestWrap requestWrap = new CommonRequestWrap(this,
				"F01.63", bodyMap, R.string.loading_tips,
				requestWrapImpl, true);
		requestWrap.postCommonRequest();

	}

	class GetUserInfoRequestWrapImpl extends
			CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// 加载数据
			ReportBody body = (ReportBody) resultBody;
			vo = body.getBody();
			// The server's URLs become the grid source, so every picture of a loaded report starts
			// out as a remote entry.
			publishPicList = vo.getUrls();
			arid = vo.getArid();

			if (publishPicList != null && publishPicList.size() > 0) {
				ListToString(publishPicList);
			} else {
				// Replaces a null or empty list with a new empty one, so the adapter and the
				// submit step never see null.
				publishPicList = new ArrayList<String>();
			}
			initView();

		}

		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			// Every failure path only shows a toast; initView is not called, so the form stays
			// empty.
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context context,
				String errorMsg) {
			super.requestServerResponseResultFailure(context, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context context) {
			super.requestNetWorkError(context);
			netErro();
		}

	}

	public void netErro() {
		Toast.makeText(this, getString(R.string.get_userinfo_erro),
				Toast.LENGTH_SHORT).show();
	}

	// 弹出取消编辑框
	public void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.activity_cancel_publish);
		builder.setNegativeButton(R.string.activity_cancel_publish_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(R.string.activity_cancel_publish_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and asks for confirmation; finish runs only if the user confirms
		// in showCancelDialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		View child = inflater.inflate(R.layout.activity_post_declaration, null);
		// Clears whatever is already in the container before adding the form.
		containerView.removeAllViews();
		containerView.addView(child, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initView(child);
	}

	private void initView(View child) {
		// Checks the text on every submit: blank or whitespace-only text shows a toast, and
		// anything else starts compression. The trimmed text is only checked, while the untrimmed
		// text is stored in content.
		topRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = editText.getText().toString();
				if (content == null || content.trim().length() == 0) {
					Toast.makeText(context, R.string.no_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					if (isDeclara) {
						publishTopic();
					} else {
						publishTopic();
					}
				}

			}
		});

		editText = (EditText) child.findViewById(R.id.topic_content);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		// Fills the form with the loaded report's text in edit mode; vo is null in the other
		// modes.
		if (vo != null) {
			if (vo.getContent() != null) {
				editText.setText(vo.getContent());
			}
		}

		gridView = (NoScrollGridView) child.findViewById(R.id.topic_pic_gridview);
		// Build the adapter only after gridView is assigned, because the constructor sets spacing
		// and padding on it.
		mGridAdapter = new GridAdapter();
		gridView.setAdapter(mGridAdapter);

	}

	class GridAdapter extends BaseAdapter {

		AbsListView.LayoutParams lp;

		GridAdapter() {
			// Four columns need three gaps plus padding on both sides, which is five spaces of 21
			// px, or 105. Example: a 1080 px screen gives (1080-105)/4 = 243 px square cells.
			int nWidth = (AppGlobal.SCREEN_WIDTH - 105) / 4;
			int nGridViewSpace = 21;
			lp = new AbsListView.LayoutParams(nWidth, nWidth);
			gridView.setHorizontalSpacing(nGridViewSpace);
			gridView.setVerticalSpacing(nGridViewSpace);
			gridView.setPadding(nGridViewSpace, nGridViewSpace, nGridViewSpace,
					nGridViewSpace);
		}

		@Override
		public int getCount() {
			// One cell more than the picture count, because the last cell is the camera button.
			// Example: 2 pictures give 3 cells, and position 2 is the camera.
			return publishPicList != null ? publishPicList.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new ImageView is made for each cell; convertView is not reused.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);

			if (position == getCount() - 1) {
				imageView.setImageResource(R.drawable.user_desc_camera);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (publishPicList.size() < AppGlobal.PUBLISH_MAX_PIC_COUNTS) {
							Intent it = new Intent();
							it.setClass(UserDeclarationActivity.this,
									PicSelectGridModeActivity.class);
							// Asks the picker only for the free slots. Example: with 1 picture and
							// a limit of 4, max_pic is 3.
							it.putExtra(
									"max_pic",
									AppGlobal.PUBLISH_MAX_PIC_COUNTS
											- publishPicList.size());
							startActivityForResult(it, REQUEST_CODE_SELETE_PIC);

						} else {
							Toast.makeText(context, "超过最大图片数", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

			} else {

				if (publishPicList.get(position).startsWith("http")) {
					imgLoader.displayImage(publishPicList.get(position),
							imageView, circlePhotoOptions);
				} else {
					imgLoader.displayImage("file://" + publishPicList.get(position)
							, imageView, circlePhotoOptions);
				}
				// 查看大图
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBigPicPage(position);
					}
				});
			}
			return imageView;
		}

	}

	/**
	 * Only local paths go to compression and upload. Remote pictures are not uploaded again; they
	 * go to the server through oimg in compressSuccess.
	 */
	private void publishTopic() {
		PicCompressUtil compressUtil = new PicCompressUtil(context, handler,
				this);
		// newPublishList is shared with onActivityResult, so it is cleared first to drop stale
		// picker results.
		newPublishList.clear();
		for (String path : publishPicList) {
			if (!path.startsWith("http")) {
				newPublishList.add(path);
			}
		}
		compressUtil.compressUpdatePic(newPublishList);
	}

	/**
	 * 前往查看大图页面
	 */
	protected void goBigPicPage(int index) {
		Intent intent = new Intent(this, DisplayPublishPicActivity.class);
		// Passes the whole mixed list; the viewer's result code 88 returns the updated list as
		// "checkedPath".
		intent.putStringArrayListExtra("pic_urls",
				publishPicList);
		intent.putExtra("index", index);
		startActivityForResult(intent, REQUEST_CODE_SEE_BIG_PIC);
	}

	@Override
	public String getUMPageName() {
		return "提交宣言";
	}

	private String content;

	private ArrayList<String> newPublishList = new ArrayList<String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE_SELETE_PIC) {
			if (resultCode == 98) {

				ArrayList<String> list = data
						.getStringArrayListExtra("checkedPath");
				if (list != null && list.size() > 0) {
					if (newPublishList != null && newPublishList.size() > 0) {
						newPublishList.clear();
					}
					newPublishList.addAll(list);
					// Picked paths are added after the existing pictures; oimg is unchanged, so
					// any kept remote URLs stay.
					publishPicList.addAll(newPublishList);
					mGridAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == 99) {
				String takePhotoPath = data.getStringExtra("takePhotoPath");
				if (!TextUtils.isEmpty(takePhotoPath)) {
					if (newPublishList != null && newPublishList.size() > 0) {
						newPublishList.clear();
					}
					newPublishList.add(takePhotoPath);
					if (publishPicList != null && publishPicList.size() > 0) {
						// A camera photo replaces every picture, and clearing oimg stops any
						// earlier remote pictures from being kept.
						publishPicList.clear();
					}
					oimg = "";
					publishPicList.addAll(newPublishList);
					mGridAdapter.notifyDataSetChanged();
				}

			}
			// 弹出软键盘
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		} else if (requestCode == REQUEST_CODE_SEE_BIG_PIC
				&& resultCode == 88) {
			// The list returned by the viewer replaces the grid source, and oimg is rebuilt from
			// its remaining remote entries.
			publishPicList = data.getStringArrayListExtra("checkedPath");
			mGridAdapter.notifyDataSetChanged();
			if (publishPicList.size() == 0) {
				oimg = "";
			} else {
				ListToString(publishPicList);
			}

			// 弹出软键盘
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			if (requestCode == SELECT_CIRCLE
					&& resultCode == 999 && data != null) {
				cName = data.getStringExtra("cName");
				tv_type.setText(cName);
				cid = data.getIntExtra("cid", 0);
				isFoucsed = data.getBooleanExtra("isFoucesd", false);
				if (isFoucsed) {
					cfollow = 1;
				} else {
					cfollow = 0;
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void compressSuccess(ArrayList<String> paths) {

		// Runs after the local pictures are compressed. It builds the "F01.66" upload request with
		// the text, and the callback chooses what happens once the upload succeeds.
		PublishTopicUtil util = new PublishTopicUtil(context, paths,
				new PublishTopicUtil.UploadPicRequestWrapDelegate() {

					@Override
					public void uploadStart() {

					}

					@Override
					public void uploadProgress(int uploadSize, int totalSize) {

					}

					@Override
					public void uploadFinish() {

					}

					@Override
					public void requestServerFailure() {

					}

					@Override
					public void requestServerResponseResultFailure(
							String msgResponse) {

					}

					@Override
					public void uploadStatuErro() {

					}

					@Override
					public void uploadSuccess(String arid, String url,
							String dollar, String token) {

						// 发布成功
						if (isDeclara) {
							// Here arid is the callback parameter from the upload response, which
							// hides the field of the same name.
							HashMap<String, String> bodyMap = new HashMap<String, String>();
							bodyMap.put("aid", aid + "");
							bodyMap.put("addid", addId);
							bodyMap.put("arid", arid);
							PostExchangeaWarpIml exchangeRequestWrapImpl = new PostExchangeaWarpIml();
							CommonRequestWrap requestWrap = new CommonRequestWrap(
									UserDeclarationActivity.this,
									"F01.69", bodyMap,
									R.string.submiting, exchangeRequestWrapImpl,
									true);
							requestWrap.postCommonRequest();
						} else {

							// For a report, the caller gets result code 99 and the screen closes;
							// no further request is made.
							setResult(99);
							finish();

						}

					}
				});

		// 获取header
		HashMap<String, String> urlParams = YoYoRequestPostJsonWrap
				.generateHeaderMap(context, "F01.66");
		// Extra request parameters: aid always; arid only when editing; oimg only when remote
		// pictures are kept; type "1" for a declaration and "2" for a report.
		urlParams.put("method", "arec");
		urlParams.put("aid", aid);

		if (!TextUtils.isEmpty(arid)) {
			urlParams.put("arid", arid);

		}

		if (!TextUtils.isEmpty(oimg)) {
			// 未修改过图片
			urlParams.put("oimg", oimg);
		}

		if (isDeclara) {
			urlParams.put("type", "1");
		} else {
			urlParams.put("type", "2");
		}

		// 发布
		util.publishTopic(context, "F01.66", content,
				urlParams);
	}

	@Override
	public void compressSuccess(String path) {

	}

	@Override
	public void compressFailed() {

	}

	class PostExchangeaWarpIml extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			Intent intent = new Intent();
			intent.setClass(UserDeclarationActivity.this,
					ExchangeSuccessActivtity.class);
			startActivity(intent);
			// Closes every activity registered through ActivityCollector, this one included, after
			// opening the success screen.
			ActivityCollector.finishAll();

		}

		@Override
		public void requestNetWorkError(Context cxt) {
			Toast.makeText(context, "连接网络失败 ", Toast.LENGTH_SHORT).show();
			// Each failure shows a toast and closes the screen, so the user does not stay on a
			// half-submitted form.
			finish();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void requestServerFailure() {
			Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		// Resets the global report flag and broadcasts "REFRESH_ACTION" after the default back
		// handling has run.
		AppGlobal.isReport = false;
		intent.setAction("REFRESH_ACTION");
		sendBroadcast(intent);
	}

}
