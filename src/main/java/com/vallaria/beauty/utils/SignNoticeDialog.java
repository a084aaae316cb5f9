/*
 * Shows a centered sign-in reminder dialog sized from the screen width and handles its three
 * buttons in one onClick. Cancel closes the dialog, sign opens WelfareSignActivity and then closes
 * it, and the third button closes it and writes a flag through PrefUtil.
 */
package com.vallaria.beauty.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.welfare.WelfareSignActivity;
import com.vallaria.beauty.global.AppGlobal;

public class SignNoticeDialog implements OnClickListener{

	private AlertDialog dialog;
	private Activity context;
	private int dialogHeight;
	private int dialogWidth;
	
	public SignNoticeDialog(Activity context) {
		super();
		this.context = context;
		initSize();
	}

	private void initSize() {
		// Both sides scale with the screen width, so the dialog keeps the 902:1291 shape of a
		// 1080-wide design. Multiplying before dividing keeps integer precision, e.g. a width of
		// 720 gives 601 by 860.
		dialogWidth = AppGlobal.SCREEN_WIDTH * 902 / 1080;
		dialogHeight = AppGlobal.SCREEN_WIDTH * 1291 / 1080;
	}
	
	public void showMyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View view = View.inflate(context, R.layout.dialog_notice_sign, null);
		ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.cancel_btn);
		TextView signBtn = (TextView) view.findViewById(R.id.sign_btn);
		TextView neverNoticeBtn = (TextView) view.findViewById(R.id.never_notice_btn);

		cancelBtn.setOnClickListener(this);
		signBtn.setOnClickListener(this);
		neverNoticeBtn.setOnClickListener(this);

		dialog = builder.create();
		dialog.show();
		// Size and content are set after show(), because AlertDialog installs its own layout when
		// first shown. A view set earlier would be replaced, while this one replaces the builder's
		// default content.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(dialogWidth, dialogHeight);
		dialogWindow.setContentView(view);
	}
	
	private void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cancel_btn:
			dialogDismiss();
			break;
		case R.id.sign_btn:
			Intent intent = new Intent();
			intent.setClass(context, WelfareSignActivity.class);
			context.startActivity(intent);
			dialogDismiss();
			break;
		case R.id.never_notice_btn:
			dialogDismiss();
			// Writes false under USER_NO_SIGN_NOTICE, after the dialog has been closed.
			PrefUtil.getInstance(context).addBoolean("USER_NO_SIGN_NOTICE", false);
			break;
		}
	};
}
