package com.vallaria.beauty.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.base.mipush.MessageReceiverHandle;
import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.StringUtil;
import com.vallaria.beauty.utils.UserChatRefuseUtil;
import com.vallaria.beauty.utils.keyboard.CommonInputBar;
import com.vallaria.beauty.utils.keyboard.SoftInputUtils;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.chat.FriendStatusBody;
import com.vallaria.beauty.vo.chat.FriendStatusVo;
import com.vallaria.beauty.vo.chat.MessageVo;
import com.vallaria.beauty.xmpp.NotificationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class ChatActivity extends ChatBaseActivity implements
		MessageReceiverHandle.MessageArrivedListener, UserChatRefuseUtil.UserChatRefuseUtilDelegate,
		CommonInputBar.CommonInputBarDelegate {
	private Handler handler = new Handler();

	private String DATE_string_to_date = "yyyy-MM-dd hh:mm:ss";
	private Context context;
	private LayoutInflater inflater;
	private PrefUtil prefUtil;
	private LinearLayout activityRootView;
	private LinearLayout chatContainer;
	private ListView messageListView;
	private MessageAdapter messageAdapter;
	private String friendPhotoUrl;
	private String myPhotoUrl;
	private String userId;
	private CommonInputBar commonInputBar;

    private AlertDialog dialog;

	private MessageReceiverHandle yoYoMessageReceiverHandle;

	private boolean isBackClick = false;
	private int unreadMsgPerLoadCount = -1;
	private int readMsgPerLoadCount = 15;
	private ArrayList<MessageVo> listViewMessages = new ArrayList<MessageVo>();

	private boolean isLoadListViewEnd = true;
	private int listViewLoadrow = 0;
	private int listViewCurrentPage = 1;
	private int loadGeneration = 0;
	private boolean lastSendSucceeded = false;

    private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(
            R.drawable.user_default_photo);

	public static final int RESILT_FOR_CHAT = 111;
    public FriendStatusVo friendStatusVo;


	private Chat userChat;
	private BlackUserWrap blackUserWrap;
	private ReportUserWrap reportUserWrap;

    private UserChatRefuseUtil userChatRefuseUtil;

	@Override
	public void onResume() {
		super.onResume();
		listViewCurrentPage = 1;
		// Invalidates any LoadLocalMessage still running, because the list is cleared and reloaded
		// from page 1 on every resume.
		loadGeneration++;
		yoYoMessageReceiverHandle.registMsgArrivedReceiver(this);
		AppGlobal.SHAKE_APP_CURRENT_STATE = 0;

		if (listViewMessages != null && listViewMessages.size() > 0) {
			listViewMessages.clear();
			if (messageAdapter != null)
				messageAdapter.notifyDataSetChanged();
		}

		// True only while this screen is visible; it is cleared in onStop or onDestroy.
		prefUtil.addBoolean("is_at_chat", true);

		new LoadLocalMessage().start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After back() the activity is finishing and onDestroy does the same teardown. Otherwise
		// the activity is only hidden, and onResume registers the receiver again.
		if (!isBackClick) {
			yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(this);
			AppGlobal.SHAKE_APP_CURRENT_STATE = 1;
			prefUtil.addBoolean("is_at_chat", false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		yoYoMessageReceiverHandle.unregistMsgArrivedReceiver(this);
		AppGlobal.SHAKE_APP_CURRENT_STATE = 1;
		prefUtil.addBoolean("is_at_chat", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets a result carrying the friend's block and report flags before finishing, so callers see
	 * changes made here.
	 */
	private void back() {
		isBackClick = true;
		if (chatFriend != null) {
			Intent intent = new Intent();
			intent.putExtra("block", chatFriend.getBlock());
			intent.putExtra("report", chatFriend.getReport());
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        MyApplication.getInstance().addActivity(this);
		context = this;
		// The "chatFriend" extra is required; it is dereferenced below without a null check.
		chatFriend = (ChatFriendVo) getIntent().getSerializableExtra(
				"chatFriend");
        initTopBar();

		friendPhotoUrl = chatFriend.getAvatarUrl();
		prefUtil = PrefUtil.getInstance(this);
		inflater = LayoutInflater.from(this);
		myPhotoUrl = prefUtil.getString("USER_PHOTO", "");
		// "-1" when no user id is stored; it is used as the local user's id in every DataManager
		// query.
		userId = prefUtil.getInt("USER_ID", -1) + "";
		yoYoMessageReceiverHandle = new MessageReceiverHandle(this);

		activityRootView = (LinearLayout) findViewById(R.id.chat_listview_container);
		chatContainer = (LinearLayout) findViewById(R.id.chat_container);
		commonInputBar = new CommonInputBar(this, inflater, activityRootView,
                this);
		commonInputBar.checkKeyboardHeight();

        title.setTextColor(getResources().getColor(R.color.circle_record));
        initMoreMenu();
        initUserChat();
        getUserCurrentStatus();
	}

    @Override
    protected int getLayoutId() {
        return R.layout.yoyo_activity_chat;
    }


    private void initTopBar() {
        next.setVisibility(View.VISIBLE);
        next.setImageResource(R.drawable.activity_chat_report_user_indicator);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(context, next);
            }
        });
        title.setText(chatFriend.getNickname());
        // For friend id "10000" the more menu is hidden; the input bar and avatar link are also
        // skipped for this id below.
        if(chatFriend.getUserid().equals("10000")){
            next.setVisibility(View.GONE);
        }
    }


	private void initChatFriendListView() {
		// Created on first data and placed into chatContainer, replacing whatever it held.
		messageListView = new ListView(getApplicationContext());
		messageListView.setCacheColorHint(0);
		messageListView.setDividerHeight(0);
		messageListView.setFastScrollEnabled(false);
		messageListView.setVerticalScrollBarEnabled(false);
		// NORMAL transcript mode scrolls to new rows only when the list is already at the bottom,
		// so explicit scrolls follow updates.
		messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		messageAdapter = new MessageAdapter();
		messageListView.setAdapter(messageAdapter);

		chatContainer.removeAllViews();
		chatContainer.addView(messageListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setMessageListViewScrollToLastItem();

		commonInputBar.initChatInputBar();

		if (chatFriend.getUserid().equals("10000"))
			commonInputBar.hideChatInputBar();
	}

	private ArrayList<MessageVo> loadMessages(long maxMsgId,
			boolean onlyRead) {
		DataManager dm = DataManager.getInstance(context);
		ArrayList<MessageVo> readMsgs = dm
				.loadReadMessagesByFriendId(chatFriend.getUserid(),
						readMsgPerLoadCount, maxMsgId, userId);

		if (!onlyRead) {
			ArrayList<MessageVo> unreadMsgs = dm
					.loadUnreadMessagesByFriendId(chatFriend.getUserid(),
							unreadMsgPerLoadCount, userId);

			// Unread messages are appended after the read ones, so they appear at the bottom of
			// the first page.
			if (unreadMsgs != null && unreadMsgs.size() > 0) {
				if (readMsgs == null)
					readMsgs = unreadMsgs;
				else
					readMsgs.addAll(unreadMsgs);
			}
		}

		return readMsgs;
	}

	/**
	 * The chat is created only if XMPP is connected when the activity is created; otherwise
	 * userChat stays null for the rest of this activity's life. The listener ignores packets,
	 * because new messages reach the list through onNewMessageArrived.
	 */
	private void initUserChat() {
		if (NotificationService.getXmppManager() != null) {
			XMPPConnection connection = NotificationService.getXmppManager()
					.getConnection();
			if (connection != null && connection.isConnected()) {
				ChatManager chatmanager = connection.getChatManager();
				// The address is "<friend id>@<xmpp_chat_domain>/ios", with the domain taken from
				// preferences.
				userChat = chatmanager.createChat(String.format(
						"%s@" + prefUtil.getString("xmpp_chat_domain", "") + "/ios",
						chatFriend.getUserid()), new MessageListener() {

					@Override
					public void processMessage(Chat chat, Message message) {
					}
				});
			}
		}
	}

	private void useChatSendMessage(String msgStr) {
		// Reset first so a failure from an earlier send cannot leak into this one. When userChat
		// is null nothing is sent and no toast is shown.
		lastSendSucceeded = false;
		if (userChat != null) {
			try {
				if (NotificationService.getXmppManager() != null) {
					XMPPConnection connection = NotificationService
							.getXmppManager().getConnection();

					if (connection != null && connection.isConnected()) {
						userChat.sendMessage(msgStr);
						lastSendSucceeded = true;
					} else
						Toast.makeText(ChatActivity.this,
								"连接聊天服务器失败, 请稍后重试.", Toast.LENGTH_LONG)
								.show();
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				Toast.makeText(ChatActivity.this,
						"连接聊天服务器失败, 请稍后重试.", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onNewMessageArrived() {
		changeMessageSendState(0);
		DataManager dm = DataManager.getInstance(context);
		ArrayList<MessageVo> msgs = dm
				.loadUnreadMessagesByFriendId(chatFriend.getUserid(), -1, userId);
		if (msgs != null && msgs.size() > 0) {
			for (MessageVo msg : msgs) {
				listViewMessages.add(msg);
			}

			// Every state 3 message in the list moves to 4 when anything arrives from this friend.
			// The change is made in memory only, not in DataManager.
			for (MessageVo msg : listViewMessages) {
				if (msg.getSendState() != null
						&& msg.getSendState().intValue() == 3) {
					msg.setSendState(4);
				}
			}
			updateMessageListView();
			setMessageListViewScrollToLastItem();
		}
	}

	private void changeMessageSendState(int unReadedCount) {
		DataManager dm = DataManager.getInstance(context);
		dm.changeMessageSendStateByFriendsId(chatFriend.getUserid(),
				unReadedCount, userId);
	}

	@Override
	public View getCurrentFocusView() {
		return getCurrentFocus();
	}

	/**
	 * The message is stored with send state 1 before sending; the row is shown only if the insert
	 * returned an id of zero or more.
	 */
	@Override
	public void sendMessage(String msgContent) {
		DataManager dm = DataManager.getInstance(context);
		MessageVo msg = generateSendMessage(msgContent);
		long msgId = dm.putMessage(msg);

		if (msgId >= 0) {
			msg.setMsgId(msgId);
			commonInputBar.getMsgContentEdit().setText("");
			useChatSendMessage(msgContent);
			listViewMessages.add(msg);
			updateMessageListView();
			setMessageListViewScrollToLastItem();
			// State 3 is written only after the XMPP send returned without error; otherwise the
			// stored message stays at state 1.
			if (lastSendSucceeded) {
				msg.setSendState(3);
				dm.setMessageSendStateById(msg.getMsgId(),
						3);
			}

			Date date = new Date();
			date.setTime(System.currentTimeMillis());
			chatFriend.setLastMsgTime(date);
			// The friend record is updated with the time of this send each time a message is
			// stored.
			chatFriend.setNewFriend(true);

			dm.putOrUpdateFriend(chatFriend);
		}
	}

	@Override
	public void listViewItemClickCallBack(int listViewPosition) {
	}

	@Override
	public void initChatInputBarEnd() {
		commonInputBar.setSoftInputListener(messageListView);
		if (chatFriend.getUserid().equals("10000"))
			commonInputBar.hideChatInputBar();
		else
			commonInputBar.showChatInputBar();

        // The key includes a trailing space, and setChatResuseStatusCallback writes the same key;
        // both must stay identical. "0" locks input behind the open-chat dialog, and any other
        // value, including the default "1", enables it.
        String isRefuse = prefUtil.getString("USER_CHAT_REFUSE ", "1");
        if("0".equals(isRefuse)){
            disableMsgContentEditInput();
            disableEmojBtnResponseInput();
        }else{
            enableMsgContentEditInput();
            enableEmojBtnResponseInput();
        }
	}

	@Override
	public void setInputBoxClickListenerEnd() {
		setMessageListViewScrollToLastItem();
	}

	private MessageVo generateSendMessage(String sendMsgContent) {
		MessageVo msg = new MessageVo();
		msg.setContent(sendMsgContent);
		// Direction 0 marks an outgoing message (drawn with the msg_to layout and myPhotoUrl); 1
		// marks an incoming one.
		msg.setDirection(0);
		msg.setToId(chatFriend.getUserid());
		msg.setFromId(userId);
		msg.setUnread(false);
		msg.setSendState(1);

		msg.setTimestamp(new Date());
		msg.setRecvTime(new Date());

		return msg;
	}

    private void enableMsgContentEditInput(){
        commonInputBar.enableMsgContentEditClick();
    }

    private void disableMsgContentEditInput(){
        // setRefuseChatStatus acts only when this util exists, so the open-chat dialog has an
        // effect only after input was disabled here.
        userChatRefuseUtil = new UserChatRefuseUtil(this, this);
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        setEditClickable(msgContentEdit);
        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenChatDialog();
            }
        });
    }

    private void enableEmojBtnResponseInput(){
        commonInputBar.enableButtonEmoji();
    }

    private void disableEmojBtnResponseInput(){
        Button buttonEmoji =commonInputBar.getButtonEmoji();
        buttonEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenChatDialog();
            }
        });
    }

    private void updateEditAndEmojStatu(){
        /**
         * disable msg content edit.
         */
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        setEditClickable(msgContentEdit);
        msgContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.activity_chat_message_friend_refuse_tip,
                        Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * emoji button.
         */
        Button buttonEmoji =commonInputBar.getButtonEmoji();
        buttonEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.activity_chat_message_friend_refuse_tip,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clickable but not focusable, so a tap fires the click listener without focusing the field or
     * raising the keyboard.
     */
    private void setEditClickable(EditText msgContentEdit){
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(false);
    }

	/**
	 * The list view is built lazily, so the first update creates it instead of notifying the
	 * adapter.
	 */
	private void updateMessageListView() {
		if (messageListView == null)
			initChatFriendListView();
		else
			messageAdapter.notifyDataSetChanged();

	}

	private void setMessageListViewScrollToLastItem() {
		if (messageListView != null && messageListView.getCount() > 0)
			messageListView.setSelection(messageListView.getCount() - 1);
	}

	@Override
	void blackUser() {
        moreMenu.dismiss();
		if (blackUserWrap == null) {
			blackUserWrap = new BlackUserWrap(this, blackUserCallBack);
		}
		blackUserWrap.showBlackUserDialog(chatFriend.getUserid());
	}

	BlackUserWrap.BlackUserWrapDelegate blackUserCallBack = new BlackUserWrap.BlackUserWrapDelegate() {

		// The friend and all local messages are deleted before leaving, so a blocked chat is not
		// reloaded from the database.
		@Override
		public void sueecess() {
			chatFriend.setBlock("1");
			delChatFriendLocalData();
			back();
		}

		@Override
		public void failed() {
		}
	};

	@Override
	void reportUser() {
        moreMenu.dismiss();
		if (reportUserWrap == null) {
			reportUserWrap = new ReportUserWrap(this, chatFriend.getUserid(),
					reportCallBack);
		}
		reportUserWrap.showReportDialog();
	}

	ReportUserInfoWrapBase.ReportUserPicturInterface reportCallBack = new ReportUserInfoWrapBase.ReportUserPicturInterface() {

		@Override
		public void reportUserPictureCallback() {
			chatFriend.setReport("1");
			if (friendStatusVo != null)
				friendStatusVo.setReport("1");
			Intent intent = new Intent();
			intent.putExtra("report", "1");
			setResult(RESILT_FOR_CHAT, intent);
			back();
		}
	};

	private void delChatFriendLocalData() {
		DataManager dm = DataManager.getInstance(context);
		dm.removeFriendByUserId(chatFriend.getUserid());
		dm.removeAllMessagesOfFriendByUserId(chatFriend.getUserid());
	}

	private class LoadLocalMessage extends Thread {
		private ArrayList<MessageVo> messages;
		/**
		 * These initializers and the constructor run on the calling UI thread, so page, generation
		 * and the top message id are snapshots taken before run() moves to the background thread.
		 */
		private final int page = listViewCurrentPage;
		private final int generation = loadGeneration;
		private final boolean hasListMessages;
		private final long currMinMsgId;

		LoadLocalMessage() {
			// Blocks the loading row from starting a second load until this one posts its result.
			isLoadListViewEnd = false;
			hasListMessages = listViewMessages != null && listViewMessages.size() > 0;
			long minId = -1;
			if (hasListMessages) {
				MessageVo topMsg = listViewMessages.get(0);
				if (topMsg != null && topMsg.getMsgId() != null)
					minId = topMsg.getMsgId();
			}
			currMinMsgId = minId;
		}

		@Override
		public void run() {
			if (page == 1) {
				chatFriend.setUnreadMessages(0);
				messages = loadMessages(-1, false);
			} else {
				// With an empty list there is no lower bound, so messages stays null and the else
				// branch removes the loading row.
				if (hasListMessages) {
					messages = loadMessages(currMinMsgId, true);
				}
			}

			if (messages != null && messages.size() > 0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A load started before the latest onResume carries an older generation
						// and is dropped here, so a stale page cannot be merged into the freshly
						// cleared list.
						if (generation != loadGeneration)
							return;
						int currCelPosition = 0;
						if (listViewCurrentPage == 1) {
							listViewMessages.addAll(messages);
						} else {
							// Older history is prepended, so selecting near the end of the new
							// block keeps the previously visible messages in place instead of
							// jumping to the top.
							currCelPosition = messages.size() - 1;
							listViewMessages.addAll(0, messages);
						}
						listViewCurrentPage++;

						// A page of at least 15 (readMsgPerLoadCount) suggests more history may
						// remain, so the loading row is kept. On page 1, unread messages count
						// towards this total too.
						if (messages.size() >= 15)
							listViewLoadrow = 1;
						else
							listViewLoadrow = 0;

						if (messageListView == null)
							initChatFriendListView();
						else {
							messageAdapter.notifyDataSetChanged();
							if (currCelPosition >= 0
									&& currCelPosition < messageListView
											.getCount())
								messageListView.setSelection(currCelPosition);
						}
						isLoadListViewEnd = true;
					}
				});
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (generation != loadGeneration)
							return;
						listViewLoadrow = 0;
						isLoadListViewEnd = true;
						updateMessageListView();
					}
				});
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private static final int ITEM_CHAT = 0;
		private static final int LOADING_ITEM = 1;

		// one extra row at the top shows the loading indicator while older history may remain
		@Override
		public int getCount() {
			return listViewMessages.size() + listViewLoadrow;
		}

		@Override
		public Object getItem(int position) {
			MessageVo msg = listViewMessages.get(position);
			return msg;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not selectable; the only click handling is on the avatar.
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is the loading row only while listViewLoadrow is 1.
			if (position == 0 && listViewLoadrow != 0)
				return LOADING_ITEM;
			else
				return ITEM_CHAT;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of types returned by getItemViewType.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int itemType = getItemViewType(position);
			String url;

			if (convertView == null) {
				switch (itemType) {
				case LOADING_ITEM:
					convertView = inflater.inflate(
							R.layout.list_progress_bar_item, null);
					break;
				}
			}

			switch (itemType) {
			case LOADING_ITEM:
				// Rendering the top loading row is what triggers the next older page;
				// isLoadListViewEnd keeps repeated getView calls from starting parallel loads.
				if (isLoadListViewEnd)
					new LoadLocalMessage().start();
				break;
			case ITEM_CHAT:
				// Message indexes are shifted by one while the loading row occupies position 0.
				int pos = listViewLoadrow == 1 ? position - 1 : position;
				final MessageVo vo = listViewMessages.get(pos);

				// convertView is ignored for chat rows because outgoing and incoming messages
				// share one view type but use different layouts, so each row is inflated anew.
				if (vo.getDirection().intValue() == 1) {
					url = friendPhotoUrl;
					convertView = inflater
							.inflate(
									R.layout.activity_chat_listview_item_msg_from,
									null);
				} else {
					convertView = inflater
							.inflate(
									R.layout.activity_chat_listview_item_msg_to,
									null);
					url = myPhotoUrl;
				}

				ImageView userPhoto = (ImageView) convertView
						.findViewById(R.id.user_photo);
				TextView msgContent = (TextView) convertView
						.findViewById(R.id.msg_content);
				msgContent.setText(commonInputBar.getReceivedStr(vo.getContent()));
				if(!StringUtil.isEmpty(url)){
                    ImageLoader.getInstance().displayImage(url,
                            userPhoto, userPhotoOptions);
				}

				userPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only incoming avatars open a profile. fromId must parse as an int, or
						// Integer.parseInt throws.
						if (vo.getDirection().intValue() == 1) {
							if (!chatFriend.getUserid().equals("10000")) {
								Intent showUserDetailIntent = new Intent();
								showUserDetailIntent.putExtra(
										"fuid",
										Integer.parseInt(vo.getFromId()));
								showUserDetailIntent.setClass(ChatActivity.this,
										UserInfoActivity.class);
								startActivity(showUserDetailIntent);
							}
						}
					}
				});
				break;
			}

			return convertView;
		}
	}

    private class UserStatusRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{
        @Override
        public void requestSuccess(CommonResultBody resultBody){
            friendStatusVo=((FriendStatusBody) resultBody).getBody();
            friendStatusVo.getReport();
            
            // Server-side flags replace the ones passed in, so the result returned by back() and
            // the menu match the server state.
            chatFriend.setReport(friendStatusVo.getReport());
            chatFriend.setBlock(friendStatusVo.getBlock());
            reflshMenu();
        }
    };


    private void showOpenChatDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.activity_chat_friend_focus_open_chat_tip);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              setRefuseChatStatus("1");
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void setRefuseChatStatus(String status){
        // The more-menu button stays disabled after a change is requested; nothing in this class
        // enables it again.
        next.setEnabled(false);
        if(userChatRefuseUtil != null){
            userChatRefuseUtil.setRefuseChatStatus(status);
        }
    }

    @Override
    public void setChatResuseStatusCallback(String status){
        prefUtil.addString("USER_CHAT_REFUSE ",status);
        enableMsgContentEditInput();
        enableEmojBtnResponseInput();

        // Undoes setEditClickable so the field can take focus again before the keyboard is opened.
        EditText msgContentEdit = commonInputBar.getMsgContentEdit();
        msgContentEdit.setClickable(true);
        msgContentEdit.setFocusable(true);
        msgContentEdit.setFocusableInTouchMode(true);
        msgContentEdit.requestFocus();
        SoftInputUtils.openInput(ChatActivity.this,msgContentEdit);
    }

    @Override
    public void setChatResuseStatusFinish(){
    }

    private void getUserCurrentStatus() {
        HashMap<String,String> bodyMap = new HashMap<String,String>();
        bodyMap.put("fuid", chatFriend.getUserid());
        CommonRequestWrap commonRequestWrap = new CommonRequestWrap(
                context,
                "F01.56",
                bodyMap,
                new UserStatusRequestWrapDelegateImpl());
        commonRequestWrap.postCommonRequest();
    }

    @Override
    public String getUMPageName(){
        return "聊天页面";
    }

    @Override
	void goUserHomePage(){
        Intent intent = new Intent(this,UserInfoActivity.class);
        // The friend id must be numeric, since it is passed as an int.
        intent.putExtra("fuid",Integer.parseInt(chatFriend.getUserid()));
        intent.putExtra("fname",chatFriend.getNickname());
        intent.putExtra("furl",chatFriend.getPhoto());
        startActivity(intent);
    }
}
