/*
 * Shows a list dialog of skin types and reports the chosen type number to the delegate. Both the
 * cancel button and a back-key or outside-touch cancel call the delegate's cancel method.
 */
package com.vallaria.beauty.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择肤质的对话框，肤质编号：1干性 2油性 3中性 4敏感 5混合
 */
public class ChooseSkinDialog {

	public interface ChooseSkinDialogWrapDelegate {
		void showUserSkinSelect(int skin);

		void showCaccle();
	}

	private static final String[] SKINS = { "干性", "油性", "中性", "敏感", "混合" };

	private Context context;
	private ChooseSkinDialogWrapDelegate delegate;

	public ChooseSkinDialog(Context context, ChooseSkinDialogWrapDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public void showSelectDialog() {
		new AlertDialog.Builder(context).setTitle("选择肤质").setItems(SKINS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list index is zero-based and the codes start at 1. Tapping the fourth item
				// (index 3) reports 4.
				delegate.showUserSkinSelect(which + 1);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delegate.showCaccle();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// This covers a cancel by the back key or an outside touch. The negative button
				// above handles its own dismissal.
				delegate.showCaccle();
			}
		}).show();
	}
}
