/*
 * Creates a loading dialog from a string resource and shows or dismisses it null-safely; show and
 * dismiss check isShowing first, so repeated or unmatched calls do nothing.
 */
package com.vallaria.beauty.base.loopj;

import android.app.Dialog;
import android.content.Context;

import com.vallaria.beauty.utils.CustomDialog;

public class RequestProgressDialogWrap {

	public static Dialog createCustomDialog(Context cxt,int stringId) {

		Dialog progressDialog = CustomDialog.createLoadingDialog(cxt,stringId);
		
		return progressDialog;

	}
	
	public static void dismissDialog(Dialog customDialog){
		
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}

	}
	
	public static void showDialog(Dialog customDialog){
		
		if (customDialog != null && !customDialog.isShowing()) {
			customDialog.show();
		}

	}
}
