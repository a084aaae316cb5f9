/*
 * Lists private-message conversations in a swipe list. Each row shows avatar, sex, age, nickname,
 * last message time and text, unread count and a delete button. The first resume loads friends
 * from the server. addAll fills in derived fields, saves friends through DataManager, then redraws
 * from the database. Later resumes and the new-message receiver reload from that database as well.
 * The receiver is registered in onResume and unregistered in onPause, so arriving messages refresh
 * the list only between those calls.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.SwipeListBaseFragment;
import com.vallaria.beauty.activity.chat.ChatActivity;
import com.vallaria.beauty.activity.chat.DelChatFriendWrap;
import com.vallaria.beauty.activity.chat.WrapParams;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.base.mipush.MessageReceiverHandle;
import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.utils.UserInfoTrasformUtil;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.listvo.ChatMessageListVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*****************************************
 * 基本功能：我的私信 Fragment（同MessageActivity）
 ****************************************/
public class MyMessageFragment extends SwipeListBaseFragment {

	/**
	 * Pattern used to parse the server's createtime text into a Date.
	 */
	private static final String DATE_string_to_date = "yyyy-MM-dd HH:mm:ss";

	/**
	 * getViewListData returns this same list, so refilling it and calling updateListView changes
	 * the rows shown.
	 */
	private ArrayList<ChatFriendVo> allChatFriends = new ArrayList<ChatFriendVo>();
	private MessageReceiverHandle messageReceiverHandle;
	private DelChatFriendWrap delChatFriendWrap;
	private Html.ImageGetter mImageGetterStr, mImageGetterContent;
	/**
	 * Tells the first resume, which fetches from the server, apart from later ones, which read the
	 * database.
	 */
	private boolean isFirstTime = true;
	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Emoji in the last-message text are drawn at this size; initCustomCovertView picks one of
		// the two getters per row.
		int emojiSize = getResources().getDimensionPixelSize(R.dimen.whisper_comment_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize, emojiSize);
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize, emojiSize);
		delChatFriendWrap = new DelChatFriendWrap(context, null);
		messageReceiverHandle = new MessageReceiverHandle(new MessageReceiverHandle.MessageArrivedListener() {
			@Override
			public void onNewMessageArrived() {
				reloadChatFriendFromDB();
			}
		});
	}

	@Override
	public View getFragmentView() {
		View contentView = inflater.inflate(R.layout.common_loading, null);
		containerView = (LinearLayout) contentView.findViewById(R.id.container);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		messageReceiverHandle.registMsgArrivedReceiver(context);
		if (isFirstTime) {
			isFirstTime = false;
			loadListData();
		} else {
			reloadChatFriendFromDB();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		messageReceiverHandle.unregistMsgArrivedReceiver(context);
	}

	/**
	 * Replaces the rows with the stored friends. When the database has none, a server load starts
	 * instead, and its addAll saves friends and calls this method again.
	 */
	private void reloadChatFriendFromDB() {
		ArrayList<ChatFriendVo> friends = DataManager.getInstance(context).loadFriends();
		allChatFriends.clear();
		if (friends != null && friends.size() > 0) {
			allChatFriends.addAll(friends);
		} else {
			loadListData();
		}
		// Runs even when the list is empty, so old rows disappear at once.
		updateListView();
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getListView().setDividerHeight(0);
	}

	@Override
	public View getCustomCovertView(int position) {
		return inflater.inflate(R.layout.fragment_message_listview_item_new, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		TextView unreadCount = (TextView) convertView.findViewById(R.id.chat_friend_unread_msg_count);
		ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		LinearLayout sexIndicator = (LinearLayout) convertView.findViewById(R.id.chat_friend_sex_indicator);
		TextView age = (TextView) convertView.findViewById(R.id.chat_friend_age);
		TextView nickname = (TextView) convertView.findViewById(R.id.chat_friend_nickname);
		TextView lastVisitTime = (TextView) convertView.findViewById(R.id.chat_friend_last_visit_time);
		TextView lastMsgContent = (TextView) convertView.findViewById(R.id.chat_friend_last_msg_content);
		// position indexes allChatFriends, the list returned by getViewListData.
		final ChatFriendVo cfo = allChatFriends.get(position);

		convertView.findViewById(R.id.main_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("chatFriend", cfo);
				// Opening a chat clears this friend's unread count and sets the stored
				// CHAT_UNDEAD_COUNTS value to 0 before the chat screen starts.
				cfo.setUnreadMessages(0);
				prefUtil.addInt("CHAT_UNDEAD_COUNTS", 0);
				startActivity(intent);
			}
		});
		// Sex code 2 gets the male badge and 1 the female one; any other value leaves the
		// background as it is.
		if ("2".equals(cfo.getSex())) {
			sexIndicator.setBackgroundResource(R.drawable.yoyo_male_photo);
		} else if ("1".equals(cfo.getSex())) {
			sexIndicator.setBackgroundResource(R.drawable.yoyo_woman_photo);
		}
		age.setText(cfo.getAge());
		nickname.setText(cfo.getNickname());
		// lastMsgTime is used only when createtime is absent. A present createtime is parsed and
		// takes priority, and an unparsable one leaves the text unchanged.
		if (cfo.getLastMsgTime() != null && cfo.getCreatetime() == null) {
			lastVisitTime.setText(UserInfoTrasformUtil.duration(cfo.getLastMsgTime()));
		} else if (cfo.getCreatetime() != null) {
			try {
				lastVisitTime.setText(UserInfoTrasformUtil.duration(
						new SimpleDateFormat(DATE_string_to_date).parse(cfo.getCreatetime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int letters = cfo.getUnreadMessages();
		// INVISIBLE rather than GONE keeps the row layout the same whether or not there is a
		// badge.
		unreadCount.setVisibility(letters > 0 ? View.VISIBLE : View.INVISIBLE);
		unreadCount.setText(String.valueOf(letters));
		if (!StringUtil.isEmpty(cfo.getLastMsgContent())) {
			String html = StringUtil.FilterGetHtml(cfo.getLastMsgContent());
			lastMsgContent.setText(Html.fromHtml(html,
					StringUtil.isContainDigitEmoction(html) ? mImageGetterContent : mImageGetterStr, null));
		} else {
			lastMsgContent.setText("");
		}
		if (!StringUtil.isEmpty(cfo.getAvatarUrl())) {
			ImageLoader.getInstance().displayImage(cfo.getAvatarUrl(), userPhoto, userPhotoOptions);
		}
		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the avatar of user id 10000 are ignored; any other id must be numeric,
				// since it is parsed as an int for the fuid extra.
				if (!"10000".equals(cfo.getUserid())) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("fuid", Integer.parseInt(cfo.getUserid()));
					startActivity(intent);
				}
			}
		});
		convertView.findViewById(R.id.friend_delete_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row leaves the screen first, then local storage (the friend and all their
				// messages), then the server through delChatFriendWrap with the id and row
				// position.
				allChatFriends.remove(position);
				updateListView();
				closeAllOpenItem();
				DataManager dm = DataManager.getInstance(context);
				dm.removeFriendByUserId(cfo.getUserid());
				dm.removeAllMessagesOfFriendByUserId(cfo.getUserid());
				delChatFriendWrap.deleteFriend(new WrapParams(cfo.getUserid(), position));
			}
		});
	}

	@Override
	public String getCustomRequestType() {
		return "F01.49";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		return new HashMap<String, String>();
	}

	@Override
	public List getViewListData() {
		return allChatFriends;
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// Each server friend takes its avatar from photo, its level from follow, and is marked new
		// when isfirst equals 1.
		ArrayList<ChatFriendVo> friends = ((ChatMessageListVo) resultBody.getBody()).getUser();
		DataManager dm = DataManager.getInstance(context);
		SimpleDateFormat format = new SimpleDateFormat(DATE_string_to_date);
		if (friends != null) {
			for (ChatFriendVo f : friends) {
				f.setAvatarUrl(f.getPhoto());
				f.setLevel(f.getFollow());
				f.setNewFriend("1".equals(f.getIsfirst()));
				// Only friends with a createtime and no lastMsgTime get a parsed time and are
				// stored. An unparsable createtime skips the save as well.
				if (!StringUtil.isEmpty(f.getCreatetime()) && f.getLastMsgTime() == null) {
					try {
						f.setLastMsgTime(format.parse(f.getCreatetime()));
						dm.putOrUpdateFriend(f);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The list is rebuilt from the database, not from the response, so only saved friends
		// appear.
		reloadChatFriendFromDB();
	}
}
