/*
 * Shows the replies to one magazine item and lets the user post a reply with up to four pictures.
 * The base list activity drives loading: getCustomRequestType and getCustomRequestBodyMap build
 * each page request, addAll merges the response into replyList, and the item-type methods pick
 * either reply rows or a single placeholder row. A reply starts in the bottom bar's editor: login
 * check, then PicCompressUtil compresses publishPicList, and compressSuccess uploads text and
 * pictures; success clears the draft and triggers a pull refresh. Praise taps go through
 * storeClick, whose row index storeIndex is read back in statisticsSuccess to update that row. The
 * intent values opt2, opt3 (kept as reNums) and position are handed back as result extras when the
 * screen closes.
 */
package com.vallaria.beauty.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duke.shaking.utils.UMShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.circle.DisplayPublishPicActivity;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.circle.TopicReplyItemUtil;
import com.vallaria.beauty.base.loopj.YoYoRequestPostJsonWrap;
import com.vallaria.beauty.utils.CicleImageOptionUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PicCompressUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.PublishTopicUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.ReplyVo;
import com.vallaria.beauty.vo.listvo.TopicDetailListVo;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MagzinDetailReplayActivity extends RefreshingListBaseActivity
		implements PicCompressUtil.CompressCallBack,
		StaticShareAndStoreUtil.StatisticsCallBack,
		TopicReplyItemUtil.ReplyItemUtilCallBack,
		ShareDialog.ShareDialogWrapDelegate {
	
	/**
	 * Result codes for the caller: RESULT_CODE_WATCH_COUNUT carries position, reNum and opt2,
	 * while RESULT_CODE_FOR_STORE carries topic_id, opt2, storestate and position.
	 */
	public static final int REQUEST_CODE_TO_TOPIC_DETAIL = 33;
	public static final int RESULT_CODE_FOR_DELETE_TOPIC = 66;
	public static final int RESULT_CODE_FOR_STORE = 89;
	public static final int RESULT_CODE_WATCH_COUNUT = 997;
	
	/**
	 * Read from the "tid" extra, -1 when absent; sent as jid when loading replies and as tid when
	 * posting.
	 */
	private int topicId;
	
	private String content;
	private DisplayImageOptions circlePhotoOptions;
	private ImageLoader imageLoder;
	private StaticShareAndStoreUtil staticUtil;
	/**
	 * Target of an @-reply, set when a reply row is tapped; sent as ruserid unless it is -1. It
	 * starts at 0 and is reset to 0 after a successful post.
	 */
	private int replayUserId;

	private int userId = -1;
	private ArrayList<ReplyVo> replyList = new ArrayList<ReplyVo>();
	/**
	 * Only assigned here, so TopicReplyItemUtil, the share statistics and the cid post parameter
	 * all receive 0.
	 */
	private int cid = 0;
	private final int REQUEST_CODE_SEE_BIG_PIC = 889;
	/**
	 * Two row layouts, a normal reply row and the placeholder for an empty list; every type
	 * returned by getCustomListViewItemType must be below this count.
	 */
	private final int LIST_ITEM_TYPE_COUNTS = 2;
	private final int LIST_ITEM_TYPE_NORMAL = 0;
	private final int LIST_ITEM_TYPE_NOREPLY = 1;
	/**
	 * ifChangeStoreState decides whether finishWithStoreState returns storestate; storestate
	 * follows the last praise result, 1 after adding and 0 after cancelling.
	 */
	private boolean ifChangeStoreState = false;
	private int storestate = 0;
	
	private final int REQUEST_CODE_SELETE_PIC = 888;
	
	private EditText edit;
	private ImageView iv_select_pic;
	private View bottomBar;
	
	/**
	 * When true, the posted text gets an @ prefix with replayUserName.
	 */
	private boolean isReplyUser = false;
	/**
	 * Row index of the last praise tap; storeClick sets it before the request so statisticsSuccess
	 * updates that same row.
	 */
	int storeIndex = 0;
	
	
	private String replayUserName;
	private TopicDetailListVo topicDetailListVo;
	private String circleName;
	private TopicReplyItemUtil topicReplyItemUtil;
	/**
	 * Copied from the intent and returned on close; only opt2 changes here, rising by one per
	 * successful share.
	 */
	private int reNums;
	private int opt2;
	private int position;
	private PullToRefreshListView pullToRefreshListView;
	
	/**
	 * Local paths of the chosen pictures in order; the first is shown as the thumbnail and the
	 * size as the counter.
	 */
	private ArrayList<String> publishPicList = new ArrayList<String>();
	private CircleImageView vi_show_selected;
	private FrameLayout fl_show;
	private TextView pic_count;
	
	private TextView storeTextView;
	private RelativeLayout storeLl;

	public static final int REQUEST_CODE_FOR_LOGIN_STORE = 88;
	public static final int REQUEST_CODE_FOR_REPLY = 88;
	public static final int REQUEST_CODE_FOR_LOGIN = 344;//登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		staticUtil = new StaticShareAndStoreUtil(this,this);
		containerView
				.setBackgroundColor(getResources().getColor(R.color.topic_detail_bg_color));
		circlePhotoOptions = CicleImageOptionUtil
				.getOption(R.drawable.big_pic_default);
		imageLoder = ImageLoader.getInstance();
		Intent intent = getIntent();
		if (intent != null) {
			topicId = intent.getIntExtra("tid", -1);
			circleName = intent.getStringExtra("circleName");
			// Without the extra, opt2 keeps its current value, which is 0 on first creation.
			opt2 = intent.getIntExtra("opt2", opt2);
			reNums = intent.getIntExtra("opt3", 0);
			position = intent.getIntExtra("position", -1);
		}
		// Built after the extras are read so it receives the real topicId rather than 0.
		topicReplyItemUtil = new TopicReplyItemUtil(context, topicId, cid,this);
		userId = PrefUtil.getInstance(context).getInt(
				"USER_ID", -1);
		loadListData();
		// With the left back button hidden, the screen is left through right_back or the hardware
		// back key.
		backBtn.setVisibility(View.GONE);
		title.setText("评论列表");
		right_back.setVisibility(View.VISIBLE);
		right_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This path returns only the counts; the store result is checked only by
				// finishWithStoreState.
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("reNum", reNums);
				intent.putExtra("opt2", opt2);
				setResult(RESULT_CODE_WATCH_COUNUT, intent);
				MagzinDetailReplayActivity.this.finish();
			}
		});
		initBottomBar();
	}

	private void setTitle() {
		// This title is replaced in onCreate right after setTitle returns.
		title.setText(getResources().getString(R.string.content_detail));
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishWithStoreState();
			}
		});
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The watch-count result is set first; if the store state changed, finishWithStoreState
		// sets the store result instead, since the last setResult before finish is what the caller
		// receives.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("opt2", opt2);
			intent.putExtra("reNum", reNums);
			setResult(RESULT_CODE_WATCH_COUNUT, intent);
			finishWithStoreState();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void finishWithStoreState() {
		if (ifChangeStoreState) {
			Intent intent = new Intent();
			intent.putExtra("topic_id", topicId);
			intent.putExtra("opt2", opt2);
			intent.putExtra("storestate", storestate);
			intent.putExtra("position", position);
			setResult(RESULT_CODE_FOR_STORE, intent);
			
		}
		finish();
	}
	
	private void initBottomBar() {
		// Guarded so the bar is inflated and added once, although addAll calls this again for each
		// loaded response with a nickname.
		if (bottomBar == null) {
			bottomBar = inflater.inflate(
					R.layout.activity_magzin_detail_bottom,
					null);
			iv_select_pic = (ImageView) bottomBar
					.findViewById(R.id.iv_select_pic);
			edit = (EditText) bottomBar.findViewById(R.id.mazgin_reply_edit);
			
			edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
				@Override  
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
					// Fires on the keyboard's send action or on an Enter key event; event is null
					// for plain IME actions, hence the null check.
					if (actionId == EditorInfo.IME_ACTION_SEND || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// Whitespace-only text is ignored, but the event is still consumed.
						if (edit.getText().toString().trim().length()>0
								&&edit.getText().toString().trim()!=null) {
							boolean isLogin = LoginUtil.ifLogin(MagzinDetailReplayActivity.this);
							if (isLogin) {
								publishTopic();
							}else {
								// The login result arrives in onActivityResult, which passes this
								// request code on to the base class.
								LoginUtil.goLoginPage(MagzinDetailReplayActivity.this, REQUEST_CODE_FOR_LOGIN);
							}
						}
						return true;
					}     
					return false;  
				}           
			});  
			iv_select_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goSelectPic();
				}
			});
			vi_show_selected = (CircleImageView) bottomBar.findViewById(R.id.user_photo);
			pic_count = (TextView) bottomBar.findViewById(R.id.pic_count);
			fl_show = (FrameLayout) bottomBar.findViewById(R.id.img_select_show);
			
			baseLayout.addView(bottomBar);
		}
	}
	
	public void goSelectPic() {
		Intent intent = new Intent();
		intent.setClass(MagzinDetailReplayActivity.this,
				PicSelectGridModeActivity.class);
		// The picker allows at most 4 pictures and preselects the current list when it is not
		// empty.
		intent.putExtra("max_pic", 4);
		intent.putExtra("isMagzin", true);
		if (publishPicList.size() > 0) {
			intent.putStringArrayListExtra("picSelectedPic", publishPicList);
		}
		startActivityForResult(intent, REQUEST_CODE_SELETE_PIC);
	}
	
	@Override
	public void addCustomListViewToContainer(View listView) {
		// Kept so a successful post can call setRefreshing to reload the list.
		pullToRefreshListView = (PullToRefreshListView) listView;
		pullToRefreshListView
				.getRefreshableView()
				.setSelector(android.R.color.transparent);
		containerView.removeAllViews();
		containerView.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCustomListCount() {
		// With no replies one row is reported so the placeholder appears, e.g. empty list gives
		// count 1 and type LIST_ITEM_TYPE_NOREPLY.
		if (replyList.size() == 0) {
			return 1;
		}
		return super.getCustomListCount();
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Depends only on whether replyList is empty, not on position.
		if (replyList.size() == 0) {
			return LIST_ITEM_TYPE_NOREPLY;
		}
		return LIST_ITEM_TYPE_NORMAL;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return LIST_ITEM_TYPE_COUNTS;
	}

	@Override
	public View getCustomCovertView(int position) {
		View contentView;
		if (getCustomListViewItemType(position) == LIST_ITEM_TYPE_NORMAL) {
			contentView = topicReplyItemUtil.getReplyItemView();
		} else {
			contentView = topicReplyItemUtil.getNoReplyItemView();
		}
		
		return contentView;
	}

	@Override
	public void initCustomCovertView(final View convertView, int position) {
		if (getCustomListViewItemType(position) == LIST_ITEM_TYPE_NORMAL) {
			// Only normal rows reach here, so position indexes into a non-empty replyList.
			final ReplyVo vo = replyList.get(position);
			
			topicReplyItemUtil.initReplyItemView(convertView, vo, false, false,
					-1, position, true);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a reply turns the next post into an @-reply to that row's author;
					// isReplyUser and the target stay set until a post succeeds.
					edit.requestFocus();
					InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			        // toggleSoftInput flips the keyboard state, so a tap while the keyboard is
			        // open closes it.
			        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
					isReplyUser = true;
					MagzinDetailReplayActivity.this.replayUserId = vo.getUserid();
					MagzinDetailReplayActivity.this.replayUserName = vo.getNickname();
				}
			});
		}
	}

	@Override
	public String getCustomRequestType() {
		return "F01.62";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("jid", topicId + "");
		// A pull refresh sends only jid; a load-more also sends the id of the last loaded reply as
		// lastid, or an empty string when none are loaded, e.g. last reply id "57" gives
		// lastid=57.
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (replyList != null && replyList.size() > 0) {
				lastid = replyList.get(replyList.size() - 1).getId();
			}
			bodyMap.put("lastid", lastid + "");
		}
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return replyList;
	}

	@Override
	public boolean ifNeedDataWhenListEmpty() {
		return true;
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		TopicDetailListVo topicDetailListVo = null;
		Object object = resultBody.getBody();
		// The header data is kept only when the response has a nickname; shareType later reads its
		// share URL, pictures and content.
		if (object instanceof TopicDetailListVo) {
			topicDetailListVo = (TopicDetailListVo) object;
		}
		
		if (topicDetailListVo.getNickname() != null) {
			this.topicDetailListVo = topicDetailListVo;
			this.topicDetailListVo.setCname(circleName);
			initBottomBar();
			
		}
		ArrayList<ReplyVo> newReplyList = ((TopicDetailListVo) resultBody
				.getBody()).getDetail();
		// On refresh the old replies are dropped only when the new page has items, so an empty
		// refresh response leaves the current list shown.
		if (newReplyList != null && newReplyList.size() > 0) {
			if (isListViewRefreshing()) {
				replyList.clear();
			}
			replyList.addAll(newReplyList);
		}
	}
	
	@Override
	public void statisticsSuccess(int type, int status) {
		// Status 0 means the praise was removed: the row is unmarked and its count lowered but
		// never below 0; any other status marks it and adds one.
		if (status == 0) {
			replyList.get(storeIndex).setIspraise(0);
			if (replyList.get(storeIndex).getPraisenum()>0) {
				replyList.get(storeIndex).setPraisenum(replyList.get(storeIndex).getPraisenum()-1);
			}
			this.storestate = 0;
			getListAdapter().notifyDataSetChanged();
		} else {
			replyList.get(storeIndex).setIspraise(1);
			this.storestate = 1;
			replyList.get(storeIndex).setPraisenum(replyList.get(storeIndex).getPraisenum()+1);
			getListAdapter().notifyDataSetChanged();
		}
	}

	public void shareSuccessed() {
		// opt2 goes back to the caller in the result extras, so each share raises the count it
		// sees by one.
		opt2++;
		staticUtil.statistics(cid, topicId, 2, 1);
		sendBroadCastForReplaySuccess();
	}

	@Override
	public void acceptSuccess() {
		// With replyList emptied, the next request is not a refresh and sends an empty lastid;
		// notifying now shows the placeholder until the response arrives.
		if (replyList != null && replyList.size() > 0) {
			replyList.clear();
		}
		loadListData();
		getListAdapter().notifyDataSetChanged();
	}

	@Override
	public String getUMPageName() {
		return "美刊详情评论列表";
	}

	@Override
	public void shareType(int type) {
		String shareContent = null;
		String title = null;
		String shareUrl = null;
		String imgUrl = null;
		
		// Does nothing until a response with a nickname has set topicDetailListVo.
		if (topicDetailListVo!=null) {
			shareUrl = topicDetailListVo.getSurl();
			ArrayList<String> urlPics = topicDetailListVo.getUrls();
			if (urlPics!=null && urlPics.size()>0) {
				imgUrl = urlPics.get(0);
			}
			// Type 0 uses the fixed sentence as title and the item content as text; any other type
			// swaps the two. The first picture URL, if any, becomes the image.
			if (type == 0) {
				title = "从美日美夜APP上看的，写的真心不错";
				shareContent = topicDetailListVo.getContent();
			}else {
				title = topicDetailListVo.getContent();
				shareContent = "从美日美夜APP上看的，写的真心不错";
			}
			ShareWXUtil.shareToWX(context, new UMShareUtil.ShareUtilCallBack() {
				
				@Override
				public void shareSuccess() {
					shareSuccessed();
				}
				
				@Override
				public void shareStart() {
					
				}
				
				@Override
				public void shareFailed() {
					
				}
				
				@Override
				public void shareCancel() {
					
				}
			}, shareUrl, title, shareContent, imgUrl, type);
		}
	}
	private void sendBroadCastForReplaySuccess() {
		Intent serviceIntent = new Intent();
		// Broadcasts UPDATE_MESSAGE_ACTION with no extras for any registered receiver.
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		sendBroadcast(serviceIntent);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SELETE_PIC) {
			// 98 means the picker returned its full checked list, which replaces the current one;
			// 99 means a camera photo, whose path is appended.
			if (resultCode == 98) {
				ArrayList<String> temp_pics = data
						.getStringArrayListExtra("checkedPath");
				if (temp_pics!=null) {
					if (publishPicList!=null&&publishPicList.size()>0) {
						publishPicList.clear();
					}
					publishPicList.addAll(temp_pics);
					chageShow();
				}
				
			} else if (resultCode == 99) {
				String fileName = data.getStringExtra("takePhotoPath");
				if (!TextUtils.isEmpty(fileName)) {
					publishPicList.add(fileName);
					chageShow();
				}
			}
		}else if (requestCode == REQUEST_CODE_SEE_BIG_PIC && resultCode == 88) {
			// The list returned by the large-picture page replaces publishPicList outright.
			publishPicList  = data
					.getStringArrayListExtra("checkedPath");
			chageShow();
			
		} else {
			// Other codes, including REQUEST_CODE_FOR_LOGIN, go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void chageShow() {
		// E.g. three picked paths: the picker icon is hidden, the first path shows as the
		// thumbnail, the counter reads 3, and tapping reopens the picker with those three
		// preselected.
		if (publishPicList.size()>0) {
			iv_select_pic.setVisibility(View.GONE);
			fl_show.setVisibility(View.VISIBLE);
			imageLoder.displayImage("file://" + publishPicList.get(0), vi_show_selected,
					circlePhotoOptions);
			fl_show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goSelectPic();
				}
			});
			pic_count.setText(publishPicList.size()+"");
		}else {
			iv_select_pic.setVisibility(View.VISIBLE);
			fl_show.setVisibility(View.GONE);
		}
	}
	
	protected void goBigPicPage(int index) {
		Intent intent = new Intent(this, DisplayPublishPicActivity.class);
		intent.putStringArrayListExtra("pic_urls", publishPicList);
		intent.putExtra("index", index);
		startActivityForResult(intent, REQUEST_CODE_SEE_BIG_PIC);
	}

	private void  publishTopic() {
		// Compression runs first; compressSuccess with the path list continues with the upload.
		PicCompressUtil compressUtil = new PicCompressUtil(context,
				handler, this);
		compressUtil.compressUpdatePic(publishPicList);
	}
	
	@Override
	public void compressSuccess(ArrayList<String> compressPicPathList) {
		// Uploads the compressed paths with the reply text as request type F01.14, method rec, for
		// topic tid.
		PublishTopicUtil util = new PublishTopicUtil(context, compressPicPathList,
				new PublishTopicUtil.UploadPicRequestWrapDelegate() {

					@Override
					public void uploadStart() {
					}

					@Override
					public void uploadProgress(int bytesWritten,
							int totalSize) {
					}

					@Override
					public void uploadFinish() {
					}

					@Override
					public void requestServerResponseResultFailure(String errorMsg) {
						Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestServerFailure() {
						Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void uploadSuccess(String arid,String jfcode,String cmoney,String cpoints) {
						// cmoney appears as a reward only when present and not "0".
						if (cmoney != null && !cmoney.equals("0")) {
							Toast.makeText(context, "回复成功,+"+cmoney+"美金", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
						}
						edit.setText("");
						isReplyUser = false;
						// Clears the @-target so the next post is a plain reply; chageShow then
						// restores the picker icon.
						replayUserId = 0;
						if (publishPicList!=null&&publishPicList.size()>0) {
							publishPicList.clear();
							chageShow();
						}
						
						// The refresh reloads from the top, so the new reply appears in the list.
						if (pullToRefreshListView!=null) {
							pullToRefreshListView
							.setRefreshing();
						}
					}

					@Override
					public void uploadStatuErro() {
						Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					}
				});

		HashMap<String, String> urlParams = YoYoRequestPostJsonWrap.generateHeaderMap(context,
				"F01.14");
		urlParams.put("method", "rec");
		urlParams.put("cid", cid + "");
		content = edit.getText().toString();
		if (isReplyUser) {
			// E.g. replayUserName "Ann" and text "hi" give "@Ann hi".
			content = "@" + replayUserName + " "+content;
		}
		if (replayUserId!=-1) {
			urlParams.put("ruserid", replayUserId + "");
		}
		urlParams.put("tid", topicId + "");
		util.publishTopic(context, "F01.14", content,
				urlParams);
		
	}

	@Override
	public void compressSuccess(String picpath) {
		
	}

	@Override
	public void compressFailed() {
		
	}

	@Override
	public void storeClick(ReplyVo vo, int position) {
		storeIndex = position;
		// last argument: 0 cancels the praise, 1 adds it
		if (vo.getIspraise() == 1) {
			// The current ispraise picks the direction; the row changes only when
			// statisticsSuccess reports back. Integer.parseInt throws NumberFormatException if the
			// reply id is not numeric.
			staticUtil.statistics(topicId, Integer.parseInt(vo.getId()),
					4, 0);
		}else {
			staticUtil.statistics(topicId, Integer.parseInt(vo.getId()),
					4, 1);
		}
	}

}
