/*
 * Concrete friend-list screen: it sets the layout, builds the refuse-chat helper and the delete
 * wrapper, and then does the first database load. It is the delegate for both helpers. The delete
 * callbacks and the refuse-chat status callback do nothing here. The close-chat dialog sends
 * refuse type "0" and disables the next button until the finish callback enables it again.
 */
package com.vallaria.beauty.activity.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallaria.beauty.R;
import com.vallaria.beauty.utils.UserChatRefuseUtil;

public class ChatFriendFocusActivity extends ChatFriendBaseActivity implements
		UserChatRefuseUtil.UserChatRefuseUtilDelegate,
		DelChatFriendWrap.DelChatFriendWrapDelegate {

	private UserChatRefuseUtil userChatRefuseUtil;

	private AlertDialog dialog;

	private ImageButton next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message);
		// Looked up again because the base onCreate searched for this view before setContentView
		// had run.
		containerView = (LinearLayout) findViewById(R.id.user_chat_friends_container);
		updateListView();
		userChatRefuseUtil = new UserChatRefuseUtil(ChatFriendFocusActivity.this,this);
		delChatFriendWrap = new DelChatFriendWrap(this, this);
		// As the first database load, this call also starts loadListData.
		reloadChatFriendFromDB();// 先从数据库读取之后后台再发请求获取数据
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void addListViewHeader() {

	}

	private void setNextBtn() {

		next = (ImageButton) findViewById(R.id.btn_next);
		next.setVisibility(View.VISIBLE);
	}

	private void updateUnfocusListItem() {
		View headView = getListHeaderView();
		if (headView != null) {
			ImageView view = (ImageView) headView
					.findViewById(R.id.chat_unfocus_friend_unread_msg_indicator);
		}
	}

	private void showCloseChatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.activity_chat_friend_focus_close_chat_tip);
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						setRefuseChatStatus("0");
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	private void setRefuseChatStatus(String type) {
		// next is assigned only in setNextBtn, so that must run before this. The button stays
		// disabled until setChatResuseStatusFinish is called.
		next.setEnabled(false);
		if (userChatRefuseUtil != null) {
			userChatRefuseUtil.setRefuseChatStatus(type);
		}
	}

	@Override
	public void setChatResuseStatusCallback(String type) {

	}

	@Override
	public void setChatResuseStatusFinish() {
		next.setEnabled(true);
	}

	@Override
	public void delFriendSuccess(String fuid, int position) {

	}

	@Override
	public void delFriendFailure(String erroMsg) {

	}

	@Override
	public void delFriendFinish() {

	}
}
