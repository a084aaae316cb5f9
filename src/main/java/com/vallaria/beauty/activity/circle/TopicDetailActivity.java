/*
 * Shows one topic as a list header with its replies below, loaded page by page, plus a bottom bar
 * for storing, sharing and replying, and a top-right delete button shown only to the topic's
 * author. onCreate reads the launching intent into counters and flags, builds the header holder
 * and bottom bar, then starts the first load. The base list class then calls the getCustom*
 * methods to build requests and rows, and calls addAll to fill topic and replyList. Store and
 * reply-praise results come back through statisticsSuccess, and share results through
 * shareSuccess; both adjust local counters. goBack hands those counters back to the caller.
 */
package com.vallaria.beauty.activity.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duke.shaking.utils.UMShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.vo.ReplyVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.listvo.TopicDetailListVo;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题详情：话题内容 + 回复列表，收藏、分享、回复、采纳、楼主删除
 */
public class TopicDetailActivity extends RefreshingListBaseActivity implements
		TopicReplyItemUtil.ReplyItemUtilCallBack,
		StaticShareAndStoreUtil.StatisticsCallBack,
		ShareDialog.ShareDialogWrapDelegate, UMShareUtil.ShareUtilCallBack {

	/**
	 * Sent back after the author deletes the topic; the result intent carries only the tid.
	 */
	public static final int RESULT_CODE_FOR_DELETE_TOPIC = 66;
	public static final int RESULT_CODE_FOR_STORE = 89;
	public static final int RESULT_CODE_WATCH_COUNUT = 997;
	/**
	 * Both request codes equal 88, so onActivityResult tells a reply return apart by also checking
	 * ReplyTopicActivity.RESULT_CODE_REPLY_SUCCESS.
	 */
	public static final int REQUEST_CODE_FOR_LOGIN_STORE = 88;
	public static final int REQUEST_CODE_FOR_REPLY = 88;

	/**
	 * Row types: a normal reply row, or one placeholder row when there are no replies;
	 * getCustomListViewTypeCount returns 2 to cover both.
	 */
	private final int LIST_ITEM_TYPE_NORMAL = 0;
	private final int LIST_ITEM_TYPE_NOREPLY = 1;

	/**
	 * Read from the launching intent; tid and position default to -1, cid and lid to 0.
	 */
	private int tid, cid, lid, position;
	/**
	 * opt1 is the store count, myopt1 this user's store flag (0 means not stored), opt2 the share
	 * count and reNum the reply count; all are updated locally and returned by goBack.
	 */
	private int opt1, myopt1, opt2, reNum;
	/**
	 * isMain selects the main-page store request, ifNotification marks a page opened from a push,
	 * and ifChangeStoreState records any successful store toggle for the result code.
	 */
	private boolean isMain, ifNotification, ifChangeStoreState = false;
	private String circleName;
	/**
	 * Logged-in user id from preferences, -1 if missing; compared with the topic's author id to
	 * decide owner actions.
	 */
	private int userId;
	/**
	 * Row of the reply whose praise request was sent last; statisticsSuccess reads it to update
	 * that row.
	 */
	private int praiseIndex;

	/**
	 * Replies from all pages loaded so far; the id of its last element becomes lastid for the next
	 * page.
	 */
	private ArrayList<ReplyVo> replyList = new ArrayList<ReplyVo>();
	/**
	 * Null until a response with a nickname arrives; reply and shareType return early while it is
	 * null.
	 */
	private TopicDetailListVo topic;
	private TopicReplyItemUtil topicReplyItemUtil;
	private StaticShareAndStoreUtil staticUtil;
	private ShareDialog shareDialog;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Added to the list once as its header; addAll replaces its child on each topic response, so
	 * headers never stack.
	 */
	private LinearLayout headHolder;
	private TextView storeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the global flag that MainPageActivity.openNoticePage sets before starting this
		// page.
		AppGlobal.isFromNotify = false;
		Intent intent = getIntent();
		cid = intent.getIntExtra("cid", 0);
		tid = intent.getIntExtra("tid", -1);
		lid = intent.getIntExtra("lid", 0);
		position = intent.getIntExtra("position", -1);
		circleName = intent.getStringExtra("circleName");
		opt1 = intent.getIntExtra("opt1", 0);
		myopt1 = intent.getIntExtra("myopt1", 0);
		opt2 = intent.getIntExtra("opt2", 0);
		// The reply count arrives under the key opt3 and is returned under reNum.
		reNum = intent.getIntExtra("opt3", 0);
		isMain = intent.getBooleanExtra("isMain", false);
		ifNotification = intent.getBooleanExtra("if_notifation", false);
		userId = PrefUtil.getInstance(context).getInt("USER_ID", -1);
		staticUtil = new StaticShareAndStoreUtil(this, this);
		// Needs tid and cid, so it must come after the intent is read.
		topicReplyItemUtil = new TopicReplyItemUtil(context, tid, cid, this);
		headHolder = new LinearLayout(context);
		headHolder.setOrientation(LinearLayout.VERTICAL);

		title.setText(getString(R.string.content_detail));
		containerView.setBackgroundColor(getResources().getColor(R.color.topic_detail_bg_color));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// addAll later shows or hides this button by comparing the topic author with userId.
		topRightText.setText(getString(R.string.delete));
		topRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
		// Builds the bottom bar before the first load; store and statisticsSuccess both use
		// storeBtn.
		initBottomBar();
		loadListData();
	}

	private void initBottomBar() {
		// Inflated without a parent and appended to baseLayout at the end of this method.
		View bottomBar = inflater.inflate(R.layout.activity_topic_detail_bottom, null);
		storeBtn = (TextView) bottomBar.findViewById(R.id.topic_store_btn);
		showStoreState();
		storeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				store();
			}
		});
		bottomBar.findViewById(R.id.topic_share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created on the first tap and reused afterwards.
				if (shareDialog == null) {
					shareDialog = new ShareDialog(TopicDetailActivity.this, TopicDetailActivity.this);
				}
				shareDialog.showSelectDialog();
			}
		});
		bottomBar.findViewById(R.id.topic_reply_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
			}
		});
		baseLayout.addView(bottomBar);
	}

	private void showStoreState() {
		// A myopt1 of 0 shows the store label; any other value shows the stored label.
		storeBtn.setText(getString(myopt1 == 0 ? R.string.store : R.string.stored));
	}

	private void store() {
		// Without a login it opens the login page and stops, so no request is sent and the button
		// stays enabled.
		if (!LoginUtil.ifLogin(context)) {
			LoginUtil.goLoginPage(context, REQUEST_CODE_FOR_LOGIN_STORE);
			return;
		}
		// Stays disabled until statisticsSuccess handles the store result, so a second tap cannot
		// send another toggle meanwhile.
		storeBtn.setEnabled(false);
		// Flips the flag: 0 requests a store (1), anything else requests an unstore (0).
		int status = myopt1 == 0 ? 1 : 0;
		// A nonzero lid is passed as an extra argument; otherwise isMain picks the main-page call,
		// and the plain call is the fallback.
		if (lid != 0) {
			staticUtil.statistics(cid, tid, StaticShareAndStoreUtil.TYPE_STATISTICS_STORE, status, lid);
		} else if (isMain) {
			staticUtil.mainstatistics(cid, tid, StaticShareAndStoreUtil.TYPE_STATISTICS_STORE, status, 1);
		} else {
			staticUtil.statistics(cid, tid, StaticShareAndStoreUtil.TYPE_STATISTICS_STORE, status);
		}
	}

	private void reply() {
		// Without topic data there is no author, content or author id to give the reply page.
		if (topic == null) {
			return;
		}
		if (!LoginUtil.ifLogin(context)) {
			LoginUtil.goLoginPage(context, REQUEST_CODE_FOR_LOGIN_STORE);
			return;
		}
		Intent intent = new Intent(context, ReplyTopicActivity.class);
		intent.putExtra("isBottom", true);
		intent.putExtra("username", topic.getNickname());
		intent.putExtra("topicContent", topic.getContent());
		intent.putExtra("tid", tid);
		intent.putExtra("cid", cid);
		intent.putExtra("reuserid", topic.getUserid());
		// A successful reply returns to onActivityResult, which adds one to reNum and refreshes
		// the list.
		startActivityForResult(intent, REQUEST_CODE_FOR_REPLY);
	}

	private void showDeleteDialog() {
		new AlertDialog.Builder(context).setMessage(R.string.topic_delete_ensure)
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTopic();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Posts tid and cid with request type F01.25 while showing a submitting message; only on
	 * success does it return the tid with RESULT_CODE_FOR_DELETE_TOPIC and close.
	 */
	private void deleteTopic() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("tid", tid + "");
		bodyMap.put("cid", cid + "");
		new CommonRequestWrap(context, "F01.25", bodyMap, R.string.submiting,
				new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						Intent data = new Intent();
						data.putExtra("tid", tid);
						setResult(RESULT_CODE_FOR_DELETE_TOPIC, data);
						finish();
					}
				}).postCommonRequest();
	}

	/**
	 * 返回：带回浏览、回复、分享、收藏的变化；收藏状态改变时返回89，否则997
	 */
	private void goBack() {
		Intent data = new Intent();
		data.putExtra("position", position);
		data.putExtra("reNum", reNum);
		data.putExtra("opt1", opt1);
		data.putExtra("myopt1", myopt1);
		data.putExtra("opt2", opt2);
		data.putExtra("topic_id", tid);
		// Sends myopt1 a second time under the key storestate.
		data.putExtra("storestate", myopt1);
		// Example: storing and then unstoring leaves myopt1 as it started, but ifChangeStoreState
		// is still true, so 89 is returned.
		setResult(ifChangeStoreState ? RESULT_CODE_FOR_STORE : RESULT_CODE_WATCH_COUNUT, data);
		// Opened from a push with no live main page, it starts the main page before finishing.
		if (ifNotification && !MainPageActivity.isRunning()) {
			startActivity(new Intent(context, MainPageActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack so the result is set; returning true skips the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		pullToRefreshListView = (PullToRefreshListView) listView;
		// Tags the header with the base class's header tag before adding it to the inner ListView.
		headHolder.setTag(getListHeaderViewTag());
		pullToRefreshListView.getRefreshableView().addHeaderView(headHolder);
		pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		// Replaces whatever containerView held with the list, filling it in both directions.
		containerView.removeAllViews();
		containerView.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCustomListCount() {
		// With no replies the list still has one row, the no-reply placeholder below the header.
		return replyList.size() == 0 ? 1 : replyList.size();
	}

	@Override
	public int getCustomListViewItemType(int position) {
		// Depends only on whether replyList is empty, not on position: with 0 replies the count is
		// 1 and row 0 has type NOREPLY.
		return replyList.size() == 0 ? LIST_ITEM_TYPE_NOREPLY : LIST_ITEM_TYPE_NORMAL;
	}

	@Override
	public int getCustomListViewTypeCount() {
		return 2;
	}

	@Override
	public View getCustomCovertView(int position) {
		if (getCustomListViewItemType(position) == LIST_ITEM_TYPE_NORMAL) {
			return topicReplyItemUtil.getReplyItemView();
		}
		return topicReplyItemUtil.getNoReplyItemView();
	}

	@Override
	public void initCustomCovertView(View convertView, int position) {
		if (getCustomListViewItemType(position) == LIST_ITEM_TYPE_NORMAL) {
			// Checks every reply on each bind; the question counts as ended once any reply has
			// adopt equal to 1.
			boolean questionEnd = false;
			for (ReplyVo vo : replyList) {
				questionEnd |= vo.getAdopt() == 1;
			}
			// Passes whether the viewer wrote the topic and whether an answer is already adopted,
			// along with the topic type and row position.
			topicReplyItemUtil.initReplyItemView(convertView, replyList.get(position),
					topic.getUserid() == userId, questionEnd, topic.getType(), position, false);
		}
	}

	@Override
	public String getCustomRequestType() {
		return "F01.11";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("tid", tid + "");
		bodyMap.put("cid", cid + "");
		// A pull-to-refresh request sends no lastid. Loading more sends the last reply's id, or an
		// empty string when no replies are loaded yet.
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (replyList.size() > 0) {
				lastid = replyList.get(replyList.size() - 1).getId();
			}
			bodyMap.put("lastid", lastid);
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
		// A response with a nickname carries the topic itself; a response without one only adds
		// replies.
		TopicDetailListVo vo = (TopicDetailListVo) resultBody.getBody();
		if (vo.getNickname() != null) {
			topic = vo;
			// The circle name from the launching intent replaces the one in the response.
			if (circleName != null) {
				topic.setCname(circleName);
			}
			// Removes the old header view before adding a newly built one.
			headHolder.removeAllViews();
			headHolder.addView(new TopicDetailHeadViewUtil(this).getHeadView(topic));
			// Delete is visible only when the topic's author is the logged-in user.
			topRightText.setVisibility(topic.getUserid() == userId ? View.VISIBLE : View.GONE);
		}
		if (vo.getDetail() != null) {
			// Replies are appended to those already loaded, never replaced here.
			replyList.addAll(vo.getDetail());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply is handled here; every other result, including a login return on
		// the same code 88, goes to the base class.
		if (requestCode == REQUEST_CODE_FOR_REPLY && resultCode == ReplyTopicActivity.RESULT_CODE_REPLY_SUCCESS) {
			reNum++;
			if (pullToRefreshListView != null) {
				// Starts a refresh so the new reply appears.
				pullToRefreshListView.setRefreshing();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void acceptSuccess() {
		// Reloads after a reply is adopted so every row gets the new adopted state.
		if (pullToRefreshListView != null) {
			pullToRefreshListView.setRefreshing();
		}
	}

	@Override
	public void storeClick(ReplyVo vo, int position) {
		// Remembers the row, then sends tid, the reply id, type 4 and the flipped praise flag;
		// statisticsSuccess handles type 4 as the praise result.
		praiseIndex = position;
		staticUtil.statistics(tid, Integer.parseInt(vo.getId()), 4, vo.getIspraise() == 1 ? 0 : 1);
	}

	@Override
	public void statisticsSuccess(int type, int status) {
		// Store result: re-enables the button, marks the change and moves the count, e.g. opt1 5
		// becomes 6 for status 1, or 4 for status 0.
		if (type == StaticShareAndStoreUtil.TYPE_STATISTICS_STORE) {
			storeBtn.setEnabled(true);
			ifChangeStoreState = true;
			myopt1 = status;
			opt1 += status == 1 ? 1 : -1;
			showStoreState();
		} else if (type == 4) {
			// Praise result for the remembered row; the count never goes below 0, e.g. 0 with
			// status 0 stays 0.
			ReplyVo vo = replyList.get(praiseIndex);
			vo.setIspraise(status);
			vo.setPraisenum(Math.max(0, vo.getPraisenum() + (status == 1 ? 1 : -1)));
			getListAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void shareType(int type) {
		if (topic == null) {
			return;
		}
		String imgUrl = null;
		// The topic's first image is the share thumbnail; with no images none is sent.
		if (topic.getUrls() != null && topic.getUrls().size() > 0) {
			imgUrl = topic.getUrls().get(0);
		}
		String slogan = "从美日美夜APP上看的，写的真心不错";
		// Type 0 passes slogan and then content as the two text arguments; other types pass them
		// the other way round.
		if (type == 0) {
			ShareWXUtil.shareToWX(context, this, topic.getSurl(), slogan, topic.getContent(), imgUrl, type);
		} else {
			ShareWXUtil.shareToWX(context, this, topic.getSurl(), topic.getContent(), slogan, imgUrl, type);
		}
	}

	@Override
	public void shareSuccess() {
		// Counts the share locally, reports it, and broadcasts UPDATE_MESSAGE_ACTION, which
		// MainPageActivity's receiver listens for.
		opt2++;
		staticUtil.statistics(cid, tid, StaticShareAndStoreUtil.TYPE_STATISTICS_SHARE, 1);
		sendBroadcast(new Intent("UPDATE_MESSAGE_ACTION"));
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

	@Override
	public String getUMPageName() {
		return "话题详情";
	}
}
