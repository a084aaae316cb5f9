/*
 * Builds, without showing, a titleless loading dialog made of a spinner above a message string.
 */
package com.vallaria.beauty.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomDialog {

	/**
	 * 请求时的加载对话框：转圈 + 提示文字，点外面不消失
	 */
	public static Dialog createLoadingDialog(Context context, int stringId) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// This converts 20 dp to pixels, for example 60 px at density 3.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView tips = new TextView(context);
		tips.setText(context.getString(stringId));
		layout.addView(tips);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only outside touches are blocked. The back key still cancels because the dialog stays
		// cancelable. The caller must call show().
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
