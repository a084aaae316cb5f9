/*
 * Base for chat screens that own a drop-down "more" menu with block, report and user-home-page
 * entries; subclasses supply the three actions. initMoreMenu reads chatFriend's block and report
 * flags, so chatFriend must be set before it runs. reflshMenu reapplies those flags to the same
 * views once the menu exists. When the starting intent marks the peer as a doctor, block and
 * report clicks show a toast instead of calling the action. showMoreMenu drops the menu below a
 * given anchor view.
 */
package com.vallaria.beauty.activity.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.TopBarBaseActivity;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.chat.FriendStatusVo;

public abstract class ChatBaseActivity extends TopBarBaseActivity {
	public PopupWindow moreMenu;
	protected ChatFriendVo chatFriend;

	private RelativeLayout blackBtn;
	private RelativeLayout reportBtn;
	protected FriendStatusVo friendStatusVo;
	public View vPopupWindow;
	private boolean isDoctor = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Read once at creation; the flag defaults to false when the intent lacks it.
		isDoctor = getIntent().getBooleanExtra("isDoctor", false);
	}

	private TextView reportText;

	private TextView blackText;

	/**
	 * Needs initMoreMenu to have run first, since blackText, blackBtn, reportText and reportBtn
	 * are only assigned there. When a flag is "1", only the label changes, and any listener set
	 * earlier stays on the button.
	 */
	public void reflshMenu() {

		if ("1".equals(chatFriend.getBlock())) {
			blackText.setText(getResources().getString(
					R.string.activity_chat_message_blacked_user));// 已拉黑用户
		} else {
			blackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isDoctor){
						// A duration of 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(ChatBaseActivity.this, "您不能拉黑私人顾问",
								0).show();
					}else{
						blackUser();
					}
				}
			});
		}

		if ("1".equals(chatFriend.getReport())) {
			reportText.setText(getResources().getString(
					R.string.activity_chat_message_reported_user));// 已举报
		} else {
			reportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isDoctor){
						Toast.makeText(ChatBaseActivity.this, "您不能举报私人顾问", Toast.LENGTH_SHORT).show();
					}else{
						reportUser();
					}
				}
			});
		}

	}

	protected void initMoreMenu() {
		vPopupWindow = LayoutInflater.from(this).inflate(
				R.layout.activty_chat_menu_new, null, false);
		// Passing true makes the popup focusable, so it takes key events while it is shown.
		moreMenu = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		blackBtn = (RelativeLayout) vPopupWindow.findViewById(R.id.black_btn);

		blackText = (TextView) vPopupWindow.findViewById(R.id.black_text_tip);

		reportBtn = (RelativeLayout) vPopupWindow.findViewById(R.id.report_btn);

		reportText = (TextView) vPopupWindow.findViewById(R.id.report_text_tip);
		
		ImageView iv_user_home_page = (ImageView) vPopupWindow.findViewById(R.id.iv_user_home_page);
		
		iv_user_home_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUserHomePage();
			}
		});

		// Value "1" marks the friend as already blocked; the label changes and no click handler is
		// attached.
		if ("1".equals(chatFriend.getBlock())) {
			blackText.setText(getResources().getString(
					R.string.activity_chat_message_blacked_user));// 已拉黑用户
		} else {
			blackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDoctor) {
						Toast.makeText(ChatBaseActivity.this, "您不能拉黑私人顾问",
								Toast.LENGTH_SHORT).show();
						return;
					}
					blackUser();
				}
			});
		}

		if ("1".equals(chatFriend.getReport())) {
			reportText.setText(getResources().getString(
					R.string.activity_chat_message_reported_user));// 已举报
		} else {
			reportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDoctor) {
						Toast.makeText(ChatBaseActivity.this, "您不能举报私人顾问",
								Toast.LENGTH_SHORT).show();
						return;
					}
					reportUser();
				}
			});
		}

	}

	public void showMoreMenu(Context context, View parent) {
		// This fallback rebuilds the popup from vPopupWindow, which is still null if initMoreMenu
		// never ran.
		if (moreMenu == null) {
			moreMenu = new PopupWindow(vPopupWindow,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		}
		// With a background drawable set, the popup can be dismissed by an outside touch or the
		// back key on platform versions that need one.
		moreMenu.setBackgroundDrawable(new BitmapDrawable());
		moreMenu.setAnimationStyle(R.style.AnimationPreview);
		moreMenu.setFocusable(true);
		moreMenu.update();
		getResources().getDimensionPixelOffset(
				R.dimen.chat_more_menu_margin_right);
		// Zero offsets place the menu directly under the anchor's bottom-left corner.
		moreMenu.showAsDropDown(parent, 0, 0);
	}

	abstract void blackUser();

	abstract void reportUser();
	
	abstract void goUserHomePage();
}
