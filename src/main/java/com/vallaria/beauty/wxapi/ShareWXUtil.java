/*
 * Builds a plain-text ACTION_SEND intent aimed at the app chosen by type, then starts it. The
 * callback hears shareStart first, then either shareFailed or shareSuccess. Type is used as an
 * index into both PACKAGES and NAMES, so the two arrays must stay in the same order as the
 * dialog's list.
 */
package com.vallaria.beauty.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.duke.shaking.utils.UMShareUtil;

/**
 * 把分享内容交给对应的应用(微信、QQ、QQ空间、微博)，结果回调给ShareUtilCallBack
 */
public class ShareWXUtil {

	private static final String[] PACKAGES = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone", "com.sina.weibo" };
	private static final String[] NAMES = { "微信", "微信", "QQ", "QQ空间", "微博" };

	/**
	 * @param type 0微信好友 1微信朋友圈 2QQ好友 3QQ空间 4新浪微博(title已是带链接的全文)
	 */
	public static void shareToWX(Context context, UMShareUtil.ShareUtilCallBack callBack, String url, String title,
			String content, String imgUrl, int type) {
		callBack.shareStart();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Type 4 sends the title alone, because its title already carries the link; every other
		// type puts title, content and url on separate lines.
		intent.putExtra(Intent.EXTRA_TEXT, type == 4 ? title : title + "\n" + content + "\n" + url);
		if (type == 1) {
			// Type 1 names one activity of that package directly, while the other types only
			// restrict the intent to their package.
			intent.setComponent(new ComponentName(PACKAGES[1], "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		} else {
			intent.setPackage(PACKAGES[type]);
		}
		// A null result means no activity in the target package accepts the intent; this is shown
		// to the user as that app not being installed.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, "没有安装" + NAMES[type], Toast.LENGTH_SHORT).show();
			callBack.shareFailed();
			return;
		}
		context.startActivity(intent);
		// Success here means only that the target activity was launched, not that the user
		// finished sharing.
		callBack.shareSuccess();
	}
}
