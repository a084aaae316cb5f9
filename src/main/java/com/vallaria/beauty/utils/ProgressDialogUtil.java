/*
 * Lazily creates one ProgressDialog and reuses it across show calls, changing only the message.
 */
package com.vallaria.beauty.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

	private Context context;
	private ProgressDialog progressDialog;

	public ProgressDialogUtil(Context context) {
		this.context = context;
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Safe to call when nothing was shown, because it dismisses only a showing dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
