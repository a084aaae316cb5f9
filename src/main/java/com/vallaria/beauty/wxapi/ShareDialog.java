/*
 * Shows a titled list of the share targets with a cancel button, and passes the tapped row's
 * position (0 to 4, in TARGETS order) to the delegate as the share type.
 */
package com.vallaria.beauty.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择分享去向的对话框，选中后回调shareType：0微信好友 1微信朋友圈 2QQ好友 3QQ空间 4新浪微博
 */
public class ShareDialog {

	public interface ShareDialogWrapDelegate {
		void shareType(int type);
	}

	/**
	 * The position of each label is the number sent to shareType, so this order must match the
	 * type indexes that ShareWXUtil uses for its PACKAGES and NAMES arrays.
	 */
	private static final String[] TARGETS = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博" };

	private Context context;
	private ShareDialogWrapDelegate delegate;

	public ShareDialog(Context context, ShareDialogWrapDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public void showSelectDialog() {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(TARGETS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delegate.shareType(which);
			}
		}).setNegativeButton("取消", null).show();
	}
}
