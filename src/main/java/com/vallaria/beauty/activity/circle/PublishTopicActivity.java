/*
 * Lets the user compose a topic: they type text, attach up to AppGlobal.PUBLISH_MAX_PIC_COUNTS
 * local images shown in a grid, and can pick a circle before publishing. The publish icon checks
 * the text and sends publishPicList to PicCompressUtil. Its compressSuccess callback passes the
 * compressed paths, the text and the request parameters (method, type, cid, cfollow) to
 * PublishTopicUtil. On upload success a broadcast is sent. If the chosen circle is not followed,
 * an F01.06 request runs before the screen finishes with RESULT_CODE_FOR_PUBLISH_SUCCESS.
 * publishPicList is read by the grid adapter, the picker limit and the compression step, and
 * onActivityResult applies the changes made in child screens.
 */
package com.vallaria.beauty.activity.circle;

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
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.CicleImageOptionUtil;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布话题
 */
public class PublishTopicActivity extends BaseActivity implements PicCompressUtil.CompressCallBack {

	private ImageLoader imgLoader;
	private NoScrollGridView gridView;

	private GridAdapter mGridAdapter;

	/**
	 * Holds local file paths in display order; the grid shows one cell per entry plus a trailing
	 * add cell.
	 */
	private ArrayList<String> publishPicList = new ArrayList<String>();// 选择的图片路径

	private TextView tv_select_circle_id;

	private DisplayImageOptions circlePhotoOptions;

	/**
	 * Request code for the circle picker; its reply is handled only when resultCode is 999 and
	 * data is non-null.
	 */
	public static final int SELECT_CIRCLE = 994;

	/**
	 * Sent as the "type" parameter when publishing and returned in the success result; stays 2
	 * unless the launching intent supplies topicType.
	 */
	private int topicType = 2;
	
	private String cName;
	private TextView tv_type;

	/**
	 * Reads cid (-1 if absent), cName and topicType before loadData builds the views, because
	 * initView shows cName.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgLoader = ImageLoader.getInstance();
		this.setTitle();
		circlePhotoOptions = CicleImageOptionUtil.getOption(R.drawable.big_pic_default);
		Intent in = getIntent();
		if (in != null) {
			cid = in.getIntExtra("cid", -1);
			cName = in.getStringExtra("cName");
			topicType = in.getIntExtra("topicType", 2);

			loadData();
		} else {
			this.finish();
		}

	}

	/**
	 * Hides the text title in favour of the icon, turns the top-right image into the publish
	 * button (its click handler is set in initView), and routes the back button through the
	 * discard confirmation.
	 */
	private void setTitle() {
		title.setVisibility(View.GONE);
		title_icon.setVisibility(View.VISIBLE);
		topRightImg.setVisibility(View.VISIBLE);
		topRightImg.setImageResource(R.drawable.publish);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelDialog();
			}
		});
	}

	public static final int RESULT_CODE_FOR_PUBLISH_SUCCESS = 887;

	public static final int RESULT_CODE_FOR_CHANGE_CIRCLES = 990;

	/**
	 * Inflates the layout into the base class container, replacing anything already in it.
	 */
	void loadData() {
		View view = inflater.inflate(R.layout.activity_publish_topic, null);
		containerView.removeAllViews();
		containerView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initView(view);
	}

	private String content;

	private EditText editText;

	private void initView(View view) {
		// Reads the text into content at click time for compressSuccess to send later; empty or
		// whitespace-only text gets a toast and nothing is compressed.
		topRightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = editText.getText().toString();

				if (content == null || content.trim().length() == 0) {
					Toast.makeText(context, R.string.no_empty, Toast.LENGTH_SHORT).show();

					return;
				}

				publishTopic();
			}
		});
		editText = (EditText) view.findViewById(R.id.topic_content);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		tv_select_circle_id = (TextView) view.findViewById(R.id.publish_select_circle_id);
		// Looked up by the same id as tv_select_circle_id, so the circle name is written onto the
		// view that opens the circle picker.
		tv_type = (TextView) view.findViewById(R.id.publish_select_circle_id);
		if (!TextUtils.isEmpty(cName)) {
			tv_type.setText(cName);
		}
		tv_select_circle_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PublishTopicActivity.this,
						SeclectCicleActivity.class);
				startActivityForResult(intent, SELECT_CIRCLE);

			}
		});

		gridView = (NoScrollGridView) view.findViewById(R.id.topic_pic_gridview);
		mGridAdapter = new GridAdapter();
		gridView.setAdapter(mGridAdapter);
	}

	/**
	 * Removes the picture at once without asking, so later positions shift down by one.
	 */
	protected void showRemoveDialog(final int position) {
		publishPicList.remove(position);
		mGridAdapter.notifyDataSetChanged();
	}

	private final int REQUEST_CODE_SELETE_PIC = 888;

	private final int REQUEST_CODE_SEE_BIG_PIC = 889;

	private int cid;

	class GridAdapter extends BaseAdapter {

		AbsListView.LayoutParams lp;

		public GridAdapter() {
			// Each cell's side is a quarter of the screen width after reserving 3 × 35 px; e.g. a
			// width of 1080 gives (1080 − 105) / 4 = 243 px with integer division.
			int size = (AppGlobal.SCREEN_WIDTH - 3 * 35) / 4;
			lp = new AbsListView.LayoutParams(size, size);
			int padding = 21;
			gridView.setHorizontalSpacing(padding);
			gridView.setVerticalSpacing(padding);
			gridView.setPadding(padding, padding, padding, padding);

		}

		/**
		 * Adds one cell for the camera tile: with 3 pictures the count is 4, and position 3 is the
		 * camera.
		 */
		public int getCount() {
			return publishPicList.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Creates a new ImageView on every call and never reuses convertView, so each cell
			// gets fresh listeners bound to its position.
			final ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
			if (position == getCount() - 1) {
				imageView.setImageResource(R.drawable.reply_icon_camera);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Asks the picker only for the remaining slots; e.g. with a limit of 9 and
						// 4 chosen, max_pic is 5.
						if (publishPicList.size() < AppGlobal.PUBLISH_MAX_PIC_COUNTS) {
							Intent intent = new Intent();
							intent.setClass(PublishTopicActivity.this, PicSelectGridModeActivity.class);
							intent.putExtra("max_pic", AppGlobal.PUBLISH_MAX_PIC_COUNTS - publishPicList.size());
							startActivityForResult(intent, REQUEST_CODE_SELETE_PIC);

						} else {
							Toast.makeText(context, "超过最大图片数", Toast.LENGTH_SHORT).show();
						}

					}
				});
			} else {
				imgLoader.displayImage("file://" + publishPicList.get(position),
						imageView, circlePhotoOptions);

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
	 * Passes the whole list and the tapped index to the preview screen, which can return an edited
	 * list with result code 88.
	 */
	protected void goBigPicPage(int index) {
		Intent intent = new Intent(this, DisplayPublishPicActivity.class);
		intent.putStringArrayListExtra("pic_urls", publishPicList);
		intent.putExtra("index", index);
		startActivityForResult(intent, REQUEST_CODE_SEE_BIG_PIC);
	}

	/**
	 * Compresses the pictures with this activity as the callback; compressSuccess(ArrayList) then
	 * starts the upload, and compressFailed shows a toast.
	 */
	private void publishTopic() {
		PicCompressUtil cpu = new PicCompressUtil(context, handler, this);

		cpu.compressUpdatePic(publishPicList);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// From the picker, result 98 appends a list of paths and result 99 appends one camera
		// path; either way focus returns to the text field and the keyboard is toggled.
		if (requestCode == REQUEST_CODE_SELETE_PIC) {
			if (resultCode == 98) {
				ArrayList<String> checkedArray = data.getStringArrayListExtra("checkedPath");
				if (checkedArray != null && checkedArray.size() > 0) {
					this.publishPicList.addAll(checkedArray);
					mGridAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == 99) {
				String takePhotoPath = data.getStringExtra("takePhotoPath");
				if (!TextUtils.isEmpty(takePhotoPath)) {
					this.publishPicList.add(takePhotoPath);
					mGridAdapter.notifyDataSetChanged();
				}
			}
			editText.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (requestCode == REQUEST_CODE_SEE_BIG_PIC && resultCode == 88) {
			// Replaces the list object with the preview screen's list rather than merging it, so
			// the adapter then reads that returned list.
			this.publishPicList = data.getStringArrayListExtra("checkedPath");
			this.mGridAdapter.notifyDataSetChanged();
			editText.requestFocus();
			InputMethodManager inputManager1 = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// Updates the label, cid (0 if missing) and the follow state after a circle is chosen;
			// cfollow becomes 1 or 0 to match isFoucsed.
			if (requestCode == SELECT_CIRCLE && resultCode == 999 && data != null) {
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

			// Only this branch forwards to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Defaults to a followed circle, so without a circle choice the follow request is skipped and
	 * cfollow is sent as 1.
	 */
	private int cfollow = 1;
	private boolean isFoucsed = true;

	/**
	 * Handles the reply to the F01.06 request sent after publishing to a circle that is not
	 * followed. Success finishes with the publish result carrying cid, and each failure shows a
	 * toast and finishes without setting a result.
	 */
	class AddCircleRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(CommonResultBody responseBody) {
			Intent intent = new Intent();
			intent.putExtra("cid", cid);
			setResult(RESULT_CODE_FOR_PUBLISH_SUCCESS, intent);
			PublishTopicActivity.this.finish();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void requestServerFailure() {
			Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Receives the compressed paths from PicCompressUtil, then builds the upload helper and the
	 * parameters and publishes the text captured at the publish click.
	 */
	@Override
	public void compressSuccess(ArrayList<String> picPaths) {
		PublishTopicUtil util = new PublishTopicUtil(context, picPaths,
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
					public void uploadSuccess(String arid, String url, String dollar, String token) {
						// Appends the returned amount to the toast when it is non-null and not
						// "0".
						if(dollar != null && !dollar.equals("0")) {
							Toast.makeText(context, "发布成功,+"+dollar+"美金", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
						}
						
						sendBroadCastForReplaySuccess();

						// Runs when the circle is not followed: it appends cid to the id string
						// stored in preferences and sends it as "id" in an F01.06 request, whose
						// callback finishes the screen.
						if (!isFoucsed) {
							String foucesedCircleIds = PublishTopicActivity.this.getSharedPreferences(
									"foucesed_circle_id", Context.MODE_PRIVATE
							).getString("foucesed_circle_id", "");

							String id = foucesedCircleIds + cid;

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("id", id);

							CommonRequestWrap addCircleRequestWrap = new CommonRequestWrap(
									PublishTopicActivity.this, "F01.06",
									params, R.string.submiting, new AddCircleRequestWrapImpl()
							);

							addCircleRequestWrap.postCommonRequest();
						} else {
							// Runs when the circle is already followed: it finishes at once and
							// returns type and cid.
							Intent intent = new Intent();
							intent.putExtra("type", topicType);
							intent.putExtra("cid", cid);
							setResult(RESULT_CODE_FOR_PUBLISH_SUCCESS, intent);
							PublishTopicActivity.this.finish();
						}
					}

					public void uploadStatuErro() {
					}

					// Upload failures only show a toast; the screen stays open with the text and
					// pictures kept.
					@Override
					public void requestServerResponseResultFailure(String errorMsg) {
						Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestServerFailure() {
						Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
					}
				});
		// Builds the header map for F01.10 and adds the publish fields below.
		HashMap<String,String> params  = YoYoRequestPostJsonWrap.generateHeaderMap(context, "F01.10");
		
		// 发布的方式
		params.put("method", "send");
		
		params.put("type", String.valueOf(this.topicType));
		
		params.put("cid", String.valueOf(this.cid));
		
		params.put("cfollow", String.valueOf(cfollow));
		
		util.publishTopic(context, "F01.10", content, params);
	}
	
	/**
	 * Broadcasts UPDATE_MESSAGE_ACTION after a successful upload, reaching any receiver registered
	 * for that action.
	 */
	private void sendBroadCastForReplaySuccess() {
		Intent intent = new Intent();

		intent.setAction("UPDATE_MESSAGE_ACTION");

		sendBroadcast(intent);
	}

	/**
	 * Left empty because this screen uses only the list form of the callback.
	 */
	@Override
	public void compressSuccess(String picPaths) {

	}

	@Override
	public void compressFailed() {
		Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shared by the title back button and the back key: yes finishes without a result, and no only
	 * closes the dialog.
	 */
	public void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.activity_cancel_publish);
		builder.setNegativeButton(R.string.activity_cancel_publish_no, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(R.string.activity_cancel_publish_yes, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PublishTopicActivity.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * Consumes the back key so that leaving goes through showCancelDialog; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public String getUMPageName() {
		return "发布话题";
	}

}
