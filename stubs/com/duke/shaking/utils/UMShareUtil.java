// Stand-in for the "Shaking" app's UMShareUtil (a wrapper around the Umeng social SDK; neither can be had), written from its
// callers. Here the share itself is handed to the target app by Intent in com.vallaria.beauty.wxapi.ShareWXUtil, which
// reports to ShareUtilCallBack; an Intent share needs no SSO login, so there is no SSO result to complete.
package com.duke.shaking.utils;

import android.content.Context;
import android.content.Intent;

public class UMShareUtil {

	public interface ShareUtilCallBack {
		void shareStart();

		void shareSuccess();

		void shareFailed();

		void shareCancel();
	}

	public UMShareUtil(ShareUtilCallBack callBack, Context context, String url, String title, String content, String imgUrl) {
	}

	public void initActivityResultSsoHandler(int requestCode, int resultCode, Intent data) {
	}
}
