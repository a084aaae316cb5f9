/*
 * Shows a one-button, non-cancelable alert dialog and reports the button tap through the listener.
 * It returns null unless the context is an Activity that is not finishing, so callers must check
 * the result for null.
 */
package com.garrilix.androidcommonpaginglibrary.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog {

	/**
	 * 单按钮对话框，点击按钮关闭对话框并回调rightButtonClicked；context不是可见的Activity时不显示
	 */
	public static Dialog showRadioDialog(Context context, String title, String message,
			String buttonText, final CustomDialogClickListener listener) {
		// A dialog built on a non-Activity context or a finishing Activity has no usable window to
		// show in, so both cases return null and nothing is built.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message).setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callback runs, so the listener sees
						// it already closed.
						dialog.dismiss();
						if (listener != null) {
							listener.rightButtonClicked();
						}
					}
				});
		// With a null title the dialog shows only the message.
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.show();
	}

	public interface CustomDialogClickListener {
		public void rightButtonClicked();

		public void leftButtonClicked();
	}
}
