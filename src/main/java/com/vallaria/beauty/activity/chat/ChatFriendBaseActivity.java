/*
 * Keeps the chat-friend list shown in a swipe list, filling it first from the local database and
 * then from a server request. allChatFriends is the one list the adapter reads; every reload
 * clears it, refills it from DataManager and refreshes the view. Server results are normalized,
 * missing last-message times are filled from createtime and saved, and then the list is reloaded
 * from the database, so the database is what is displayed. A receiver registered in onResume and
 * unregistered in onPause reloads the list on each new message. Deletions go through
 * delChatFriendWrap, which subclasses must assign.
 */
package com.vallaria.beauty.activity.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.SwipeListBaseActivity;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.base.mipush.MessageReceiverHandle;
import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.utils.DateUtil;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.vo.chat.ChatFriendVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 该类主要处理的业务逻辑,接口请求在SwipeListBaseActivity基类处理的
 * 
 */
public abstract class ChatFriendBaseActivity extends SwipeListBaseActivity
		implements MessageReceiverHandle.MessageArrivedListener {
	/**
	 * The first onResume after creation skips the reload; every later resume reloads from the
	 * database.
	 */
	private boolean isFirstTime = true;

	private MessageReceiverHandle yoYoMessageReceiverHandle;

	/**
	 * Only the first database load starts the server request. Later reloads, including the one at
	 * the end of addAll, do not, which keeps addAll from starting another request.
	 */
	private boolean isFirstLoadFromDb = true;

	private ArrayList<ChatFriendVo> allChatFriends = new ArrayList<ChatFriendVo>();

	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);

	private Html.ImageGetter mImageGetterStr;
	private Html.ImageGetter mImageGetterContent;

	/**
	 * Pattern used to parse createtime strings: year-month-day, a space, then 24-hour
	 * hours:minutes:seconds.
	 */
	private static final String DATE_string_to_date = "yyyy-MM-dd HH:mm:ss";

	protected DelChatFriendWrap delChatFriendWrap;

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerView = (LinearLayout) findViewById(R.id.user_chat_friends_container);

		int mCommentInputEmojiSize = getResources().getDimensionPixelSize(
				R.dimen.whisper_comment_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(this,
				mCommentInputEmojiSize, mCommentInputEmojiSize);
		mImageGetterContent = StringUtil.getImageGetter(this,
				mCommentInputEmojiSize, mCommentInputEmojiSize);

		// 注册新消息到达监听
		yoYoMessageReceiverHandle = new MessageReceiverHandle(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		yoYoMessageReceiverHandle.registMsgArrivedReceiver(this);
		if (!isFirstTime) {
			reloadChatFriendFromDB();
		} else {
			isFirstTime = !isFirstTime;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(this);
	}

	/**
	 * "2"时从数据库读取非陌生人,其他值读取陌生人
	 */
	protected String getLoadFriendType() {
		// Subclasses override this; the same value is used for the database filter and the server
		// request body.
		return "2";
	}

	protected void reloadChatFriendFromDB() {
		DataManager dm = DataManager.getInstance(this);
		ArrayList<ChatFriendVo> friendsNew = dm
				.loadFriends("2".equals(getLoadFriendType()) ? "1" : "0");
		// The list is cleared and refilled in place rather than replaced, because getViewListData
		// hands this same object to the base list code.
		if (allChatFriends != null)
			allChatFriends.clear();
		if (friendsNew != null && friendsNew.size() > 0) {
			allChatFriends.addAll(friendsNew);
		}
		updateListView();
		if (isFirstLoadFromDb) {
			loadListData();
		}
		isFirstLoadFromDb = false;
	}

	@Override
	public void onNewMessageArrived() {
		reloadChatFriendFromDB();
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// The header is added first; removeAllViews then drops any list placed earlier, so
		// repeated calls show one list.
		addListViewHeader();
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public abstract void addListViewHeader();

	@Override
	public View getCustomCovertView(int position) {
		View convertView = null;
		// A fresh row is inflated on every call; no view is reused.
		convertView = inflater.inflate(
				R.layout.fragment_message_listview_item_new, null);
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		LinearLayout frontView = (LinearLayout) convertView
				.findViewById(R.id.main_item);
		TextView chatFriendUnreadCount = (TextView) convertView
				.findViewById(R.id.chat_friend_unread_msg_count);

		ImageView userPhoto = (ImageView) convertView
				.findViewById(R.id.user_photo);

		LinearLayout chatFriendSexIndicator = (LinearLayout) convertView
				.findViewById(R.id.chat_friend_sex_indicator);

		TextView chatFriendAge = (TextView) convertView
				.findViewById(R.id.chat_friend_age);

		TextView chatFriendNickname = (TextView) convertView
				.findViewById(R.id.chat_friend_nickname);

		TextView chatFriendLastVisitTime = (TextView) convertView
				.findViewById(R.id.chat_friend_last_visit_time);

		TextView chatFriendLastMsgContent = (TextView) convertView
				.findViewById(R.id.chat_friend_last_msg_content);

		// Captured for display and for the delete button. The row click instead reads the list by
		// position when it happens, so it opens whatever friend is at that index then.
		final ChatFriendVo cfo = allChatFriends.get(position);

		frontView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatFriendVo cfo = allChatFriends.get(position);
				Intent startChatIntent = new Intent();
				startChatIntent.setClass(ChatFriendBaseActivity.this,
						ChatActivity.class);
				startChatIntent.putExtra("chatFriend", cfo);

				startActivity(startChatIntent);
			}
		});

		// Sex "2" gets the male background and "1" the female one; any other value leaves the
		// layout's default.
		if ("2".equals(cfo.getSex())) {
			chatFriendSexIndicator
					.setBackgroundResource(R.drawable.yoyo_male_photo);
		} else if ("1".equals(cfo.getSex())) {
			chatFriendSexIndicator
					.setBackgroundResource(R.drawable.yoyo_woman_photo);
		}

		chatFriendAge.setText(cfo.getAge());

		chatFriendNickname.setText(cfo.getNickname());

		// lastMsgTime takes precedence. Otherwise createtime is parsed, and if parsing fails the
		// time text keeps the layout's default.
		if (cfo.getLastMsgTime() != null) {
			String formatGameDiscussDate = DateUtil.formatGameDiscussDate(cfo
					.getLastMsgTime());
			chatFriendLastVisitTime.setText(formatGameDiscussDate);
		} else if (cfo.getCreatetime() != null) {
			String createtime = cfo.getCreatetime();

			// SimpleDateFormat is not thread-safe, so a new one is made for each use.
			SimpleDateFormat format = new SimpleDateFormat(DATE_string_to_date);

			try {
				String formatGameDiscussDate = DateUtil
						.formatGameDiscussDate(format.parse(createtime));
				chatFriendLastVisitTime.setText(formatGameDiscussDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int letters = cfo.getUnreadMessages();

		// A count of 0 or less hides the badge with INVISIBLE, which keeps its space in the row.
		if (letters > 0) {
			chatFriendUnreadCount.setVisibility(View.VISIBLE);
			chatFriendUnreadCount.setText(String.valueOf(letters));
		} else {
			chatFriendUnreadCount.setVisibility(View.INVISIBLE);
		}

		if (!StringUtil.isEmpty(cfo.getLastMsgContent())) {
			String filterGetHtml = StringUtil.FilterGetHtml(cfo
					.getLastMsgContent());

			CharSequence cs;
			// The image getter is chosen by whether the filtered text holds a digit emoticon; both
			// go through Html.fromHtml.
			if (StringUtil.isContainDigitEmoction(filterGetHtml)) {
				cs = Html.fromHtml(filterGetHtml, mImageGetterContent, null);
			} else {
				cs = Html.fromHtml(filterGetHtml, mImageGetterStr, null);
			}
			chatFriendLastMsgContent.setText(cs);
		} else {
			chatFriendLastMsgContent.setText("");
		}

		String url = cfo.getAvatarUrl();
		if (!StringUtil.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, userPhoto,
					userPhotoOptions);
		}
		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on the avatar of user id "10000" are ignored.
				if(allChatFriends.get(position).getUserid().equals("10000")){
					return;
				}
				Intent showUserDetailIntent = new Intent();
				showUserDetailIntent.putExtra("userId",
						allChatFriends.get(position).getUserid());
				showUserDetailIntent.setClass(ChatFriendBaseActivity.this,
						UserInfoActivity.class);
				startActivity(showUserDetailIntent);
			}
		});

		TextView delFriend = (TextView) convertView
				.findViewById(R.id.friend_delete_btn);
		delFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteFriend(cfo.getUserid(), position);
			}
		});
	}

	@Override
	public String getCustomRequestType() {
		// Server request type that the swipe-list base sends to load friends.
		return "F01.49";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", getLoadFriendType());
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return allChatFriends;
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// A raw cast: the response list is taken to hold ChatFriendVo items.
		ArrayList<ChatFriendVo> friends = (ArrayList) resultBody.getList();
		if (friends != null && friends.size() > 0) {
			for (ChatFriendVo cfv : friends) {
				// generateLocalFriendVo changes each item in place, so its return value is not
				// needed.
				generateLocalFriendVo(cfv);
			}
		}
		DataManager dm = DataManager.getInstance(this);
		try {

			SimpleDateFormat format = new SimpleDateFormat(DATE_string_to_date);

			// Only friends that have a createtime and no lastMsgTime are given a time and saved
			// here. A parse failure ends the loop, leaving later friends unsaved, but the reload
			// below still runs.
			if (friends != null && friends.size() > 0) {
				for (ChatFriendVo f : friends) {
					String createtime = f.getCreatetime();
					if (!StringUtil.isEmpty(createtime)
							&& f.getLastMsgTime() == null) {
						Date parse = format.parse(createtime);
						f.setLastMsgTime(parse);
						dm.putOrUpdateFriend(f);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Rebuilds the list from the database, so server items that were not saved above show up
		// only if they were already stored.
		reloadChatFriendFromDB();
	}

	/**
	 * Copies photo into avatarUrl and follow into level, and sets newFriend when isfirst is "1"; a
	 * null input returns null.
	 */
	private ChatFriendVo generateLocalFriendVo(ChatFriendVo unHandledVo) {
		ChatFriendVo resultVo = null;
		if (unHandledVo == null) {
			resultVo = null;
		} else {
			resultVo = unHandledVo;
			resultVo.setAvatarUrl(resultVo.getPhoto());
			resultVo.setLevel(resultVo.getFollow());
			resultVo.setNewFriend("1".equals(resultVo.getIsfirst()));
		}
		return resultVo;
	}

	/**
	 * fuid : "-1" 删除所有
	 */
	protected void deleteFriend(String fuid, int position) {
		// A single delete removes the row, closes open swipe items and erases local data before
		// the server call returns. Delete-all instead shows a progress dialog that the user cannot
		// cancel.
		if (!"-1".equals(fuid)) {
			allChatFriends.remove(position);
			updateListView();
			closeAllOpenItem();

			delFriendLocalData(fuid);
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(
					R.string.progress_dialog_tip_type1));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		// Both cases send the request; a subclass must have set delChatFriendWrap by now.
		delChatFriendWrap.deleteFriend(new WrapParams(fuid, position));
	}

	/**
	 * Removes the friend row and then all stored messages for that user id.
	 */
	protected void delFriendLocalData(String fuid) {
		DataManager dm = DataManager.getInstance(this);
		dm.removeFriendByUserId(fuid);
		dm.removeAllMessagesOfFriendByUserId(fuid);
	}

	/**
	 * Returns the live list, so changes made by the caller show up in the adapter.
	 */
	protected ArrayList<ChatFriendVo> getAllFriend() {
		return allChatFriends;
	}
}
