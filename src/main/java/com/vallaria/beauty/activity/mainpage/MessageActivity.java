package com.vallaria.beauty.activity.mainpage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.SwipeListBaseActivity;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends SwipeListBaseActivity {

	private static final String DATE_string_to_date = "yyyy-MM-dd HH:mm:ss";

	private View contentView;

	private MessageReceiverHandle yoYoMessageReceiverHandle;

	private boolean isFirstTime = true;

	private boolean isFirstLoadFromDb = true;

	private PullToRefreshListView pullToRefreshListView;

	private ArrayList<ChatFriendVo> allChatFriends = new ArrayList<ChatFriendVo>();

	private Html.ImageGetter mImageGetterStr;

	private Html.ImageGetter mImageGetterContent;

	private com.nostra13.universalimageloader.core.DisplayImageOptions userPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);

	protected ProgressDialog progressDialog;

	protected DelChatFriendWrap delChatFriendWrap;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		int emojiSize = getResources().getDimensionPixelSize(
				R.dimen.whisper_comment_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize,
				emojiSize);// 私信
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize,
				emojiSize);//私信下

		delChatFriendWrap = new DelChatFriendWrap(context,
				new DelchatFriendWrapImpl());

		yoYoMessageReceiverHandle = new MessageReceiverHandle(
				new MessageReceiverHandle.MessageArrivedListener() {

					@Override
					public void onNewMessageArrived() {
						reloadChatFriendFromDB();
					}
				});
		this.title.setText("私信");
		this.title.setTextColor(getResources().getColor(R.color.circle_record));
	}

	@Override
	public void onResume() {
		super.onResume();
		/* 开始监听新的消息接收 */
		yoYoMessageReceiverHandle.registMsgArrivedReceiver(context);
		if (!isFirstTime) {
			reloadChatFriendFromDB();
		} else {
			isFirstTime = !isFirstTime;
			this.loadListData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(context);
	}



	protected String getLoadFriendType() {
		return "";
	}

	protected void reloadChatFriendFromDB() {
		 DataManager dm = DataManager.getInstance(context);
		ArrayList<ChatFriendVo> friendsNew = dm.loadFriends();
		if (allChatFriends != null)
			allChatFriends.clear();
		if (friendsNew != null && friendsNew.size() > 0) {
			allChatFriends.addAll(friendsNew);
		} else {
			this.loadListData();
		}
		updateListView();
		this.isFirstLoadFromDb = false;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		getListView().setDividerHeight(0);
	}

	@Override
	public View getCustomCovertView(int position) {
		View convertView = inflater
				.inflate(R.layout.fragment_message_listview_item_new, null);
		return convertView;
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final LinearLayout frontView = (LinearLayout) convertView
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

		final ChatFriendVo cfo = allChatFriends.get(position);

		frontView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatFriendVo cfo = allChatFriends.get(position);
				Intent startChatIntent = new Intent();
				startChatIntent.setClass(context, ChatActivity.class);
				startChatIntent.putExtra("chatFriend",
						cfo);
				cfo.setUnreadMessages(0);
				prefUtil.addInt("CHAT_UNDEAD_COUNTS", 0);
				startActivity(startChatIntent);
			}
		});
		/** 性别 */
		if ("2".equals(cfo.getSex())) {
			chatFriendSexIndicator
					.setBackgroundResource(R.drawable.yoyo_male_photo);
		} else {
			if ("1".equals(cfo.getSex())) {
				chatFriendSexIndicator
						.setBackgroundResource(R.drawable.yoyo_woman_photo);
			}
		}
		/** 年龄 */
		chatFriendAge.setText(cfo.getAge());
		/** 昵称 */
		chatFriendNickname.setText(cfo.getNickname());
		// 时间
		if (cfo.getLastMsgTime() != null && cfo.getCreatetime() == null) {
			/** 对话时间 */
			String formatGameDiscussDate = UserInfoTrasformUtil
					.duration(cfo.getLastMsgTime());
			chatFriendLastVisitTime.setText(formatGameDiscussDate);
		} else {
			if (cfo.getCreatetime() != null) {
				String createtime = cfo.getCreatetime();
				SimpleDateFormat format = new SimpleDateFormat(
						DATE_string_to_date);
				try {
					/** 对话时间 */
					String formatGameDiscussDate = UserInfoTrasformUtil
							.duration(format.parse(createtime));
					chatFriendLastVisitTime.setText(formatGameDiscussDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		/** 未读信息的条数 */
		int letters = cfo.getUnreadMessages();
		if (letters > 0) {
			chatFriendUnreadCount.setVisibility(View.VISIBLE);
			chatFriendUnreadCount.setText(String.valueOf(letters));
		} else {
			chatFriendUnreadCount.setVisibility(View.INVISIBLE);
		}
		/** 上一条说的话 */
		if (!StringUtil.isEmpty(cfo.getLastMsgContent())) {
			String filterGetHtml = StringUtil.FilterGetHtml(cfo
					.getLastMsgContent());
			CharSequence cs;
			if (StringUtil.isContainDigitEmoction(filterGetHtml)) {
				cs = Html.fromHtml(filterGetHtml, mImageGetterContent, null);// 设置装置的图片
			} else {
				cs = Html.fromHtml(filterGetHtml, mImageGetterStr, null);// 设置装置的图片
			}
			chatFriendLastMsgContent.setText(cs);
		} else {
			chatFriendLastMsgContent.setText("");
		}

		/** 用户头像 */
		String url = cfo.getAvatarUrl();
		if (!StringUtil.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, userPhoto,
					userPhotoOptions);
		}
		
		userPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {  
				String admin = "10000";
			  if(!allChatFriends.get(position).getUserid().equals(admin)){
				  Intent showUserDetailIntent = new Intent();
					showUserDetailIntent.putExtra("fuid", Integer.parseInt(cfo.getUserid()));
					showUserDetailIntent.setClass(context, UserInfoActivity.class);
					startActivity(showUserDetailIntent); 
			  }            		 	            	    
			}
		});
		/** 删除好友 */
		TextView delFriend = (TextView) convertView
				.findViewById(R.id.friend_delete_btn);
		delFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFriend(cfo.getUserid(),position);
			}
		});
	}

	protected  void deleteFriend(String fuid, int position) {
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
		delChatFriendWrap.deleteFriend(new WrapParams(fuid, position));
	}

	

	protected  void delFriendLocalData(String fuid) {
		DataManager dm = DataManager.getInstance(context);
		dm.removeFriendByUserId(fuid);
		dm.removeAllMessagesOfFriendByUserId(fuid);
	}

	class DelchatFriendWrapImpl implements DelChatFriendWrap.DelChatFriendWrapDelegate {

		@Override
		public void delFriendFailure(String resultStr) {

		}

		@Override
		public void delFriendSuccess(String fuid, int postion) {
		}

		@Override
		public void delFriendFinish() {
		}
	}

	@Override
	public String getCustomRequestType() {
		return "F01.49";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		return allChatFriends;
	}

	@Override
	public void addAll(ResponseBodyBase resultBody) {
		ArrayList<ChatFriendVo> friends = ((ChatMessageListVo) resultBody
				.getBody()).getUser();

		if (friends != null && friends.size() > 0) {
			for (ChatFriendVo cfv : friends) {
				generateLocalFriendVo(cfv);
			}
		}
		DataManager dm = DataManager.getInstance(context);
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_string_to_date);
			if (friends != null && friends.size() > 0) {
				for (ChatFriendVo f : friends) {
					String createtime = f.getCreatetime();
					// 时间为空的时候添加
					if ((!StringUtil.isEmpty(createtime))
							&& (f.getLastMsgTime() == null)) {
						Date parse = format.parse(createtime);
						f.setLastMsgTime(parse);
						dm.putOrUpdateFriend(f);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.reloadChatFriendFromDB();
	}

	private ChatFriendVo generateLocalFriendVo(ChatFriendVo unHandledVo) {
		ChatFriendVo result;
		if (unHandledVo == null) {
			result = null;
		} else {
			unHandledVo.setAvatarUrl(unHandledVo.getPhoto());
			unHandledVo.setLevel(unHandledVo.getFollow());
			unHandledVo.setLastMsgTime(unHandledVo.getLastMsgTime());
			unHandledVo.setCreatetime(unHandledVo.getCreatetime());
			unHandledVo.setNewFriend("1"
					.equals(unHandledVo.getIsfirst()));
			result = unHandledVo;
		}
		return result;
	}
}
