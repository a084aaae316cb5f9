/*
 * Shows a fixed guide layout in a centered AlertDialog sized from the screen width, and closes it
 * on the first touch of its content. The dialog field keeps the shown instance so that dismissal
 * can check it.
 */
package com.vallaria.beauty.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;

public class MagazineGuideTipsDialog {

	private Context context;
	private AlertDialog dialog;
	
	public MagazineGuideTipsDialog(Context context) {
		this.context = context;
	}
	
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_magazine_guide_tips, null);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialogDismiss();
				// Returning false leaves the touch unconsumed after the dialog is dismissed.
				return false;
			}
		});
		dialog = builder.create();
		// Size and content are set only after show(). Both sides scale from a 1080-wide base, so a
		// 720-pixel screen gives 614*720/1080 = 409 by 284*720/1080 = 189.
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(614 * AppGlobal.SCREEN_WIDTH / 1080, 284 * AppGlobal.SCREEN_WIDTH / 1080);
		dialog.getWindow().setContentView(view);
	}
	
	private void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
