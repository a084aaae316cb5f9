/*
 * Shows a two-item list dialog and hands the chosen label string to the delegate.
 */
package com.vallaria.beauty.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择性别的对话框
 */
public class ChooseSexDialog {

	public interface ChooseSexDialogWrapDelegate {
		void showUserSexSelect(String sexString);
	}

	private static final String[] SEXES = { "男", "女" };

	private Context context;
	private ChooseSexDialogWrapDelegate delegate;

	public ChooseSexDialog(Context context, ChooseSexDialogWrapDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public void showSelectDialog() {
		new AlertDialog.Builder(context).setTitle("选择性别").setItems(SEXES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delegate gets the label text itself, not an index. Dismissing without
				// picking triggers no callback.
				delegate.showUserSexSelect(SEXES[which]);
			}
		}).show();
	}
}
