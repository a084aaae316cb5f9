/*
 * Shows the post-exchange screen with an image and a share button, using the title, content, link
 * and image copied from AppGlobal in onCreate. The share button creates a ShareDialog on first
 * use. The channel chosen in it arrives in shareType, which builds the share text and passes it to
 * ShareWXUtil, while a UMShareUtil is kept for onActivityResult. shareSuccess records a statistics
 * event for AppGlobal.aid and broadcasts UPDATE_MESSAGE_ACTION. Leaving with back sets
 * AppGlobal.isReport and broadcasts REFRESH_ACTION.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duke.shaking.utils.UMShareUtil;
import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.widget.CircleImageView;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

public class ExchangeSuccessActivtity extends BaseActivity implements
		StaticShareAndStoreUtil.StatisticsCallBack,
		ShareDialog.ShareDialogWrapDelegate, UMShareUtil.ShareUtilCallBack {

	private ImageLoader imagloder;
	private CircleImageView exchange_img;
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	private TextView exchange_share;
	private ImageView go_back;
	private ShareDialog shareDialog;
	private String surl;

	private StaticShareAndStoreUtil staticUtil;
	private String shareImgUrl;
	private String content;
	private String title;
	private UMShareUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagloder = ImageLoader.getInstance();
		// The base title bar is hidden; initView puts this screen's own layout into containerView
		// instead.
		title_bar.setVisibility(View.GONE);
		staticUtil = new StaticShareAndStoreUtil(this, this);
		// The share data is read from AppGlobal once, here, so later changes to those globals do
		// not reach this screen.
		content = AppGlobal.content;
		title = AppGlobal.titile;
		surl = AppGlobal.surl;
		shareImgUrl = AppGlobal.img;
		initView();
	}

	private void initView() {
		View child = inflater.inflate(R.layout.activity_exchange_success, null);
		exchange_img = (CircleImageView) child.findViewById(R.id.exchange_img);
		exchange_share = (TextView) child.findViewById(R.id.exchange_share);
		imagloder.displayImage(shareImgUrl, exchange_img, photoOptions);
		go_back = (ImageView) child.findViewById(R.id.exit);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		/**
		 * 分享
		 */
		exchange_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is built on the first tap only and reused on every later tap.
				if (shareDialog == null) {
					shareDialog = new ShareDialog(ExchangeSuccessActivtity.this, ExchangeSuccessActivtity.this);
				}
				shareDialog.showSelectDialog();
			}
		});

		// Existing children of the base container are removed so that only this layout fills it.
		containerView.removeAllViews();
		containerView.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public String getUMPageName() {
		return "兑换成功页面";
	}

	@Override
	public void shareSuccess() {

		// Sends a statistics event with AppGlobal.aid parsed as an int, then tells listeners
		// through a broadcast.
		staticUtil.statistics(0, Integer.parseInt(AppGlobal.aid), 2, 5);

		sendBroadCastForReplaySuccess();
	}

	private void sendBroadCastForReplaySuccess() {
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");// 这个地方的intent_Action，是标识的唯一广播标示
		sendBroadcast(serviceIntent);
	}

	@Override
	public void statisticsSuccess(int type, int status) {

	}

	@Override
	public void shareFailed() {
	}

	@Override
	public void shareCancel() {
	}

	@Override
	public void shareStart() {
	}

	@Override
	public void shareType(int type) {
		String shareTitle;
		String shareContent;
		// An empty title is replaced by the default before any branch uses it.
		if (TextUtils.isEmpty(title)) {
			title = "美日美夜：最有效的美容APP";
		}
		// Types 0 to 3 pass title and content unchanged; any other type puts a longer text into
		// the title, built with the link and a suffix.
		if (type == 0) {// 微信好友
			shareTitle = title;
			shareContent = content;
		} else if (type == 1) {// 微信朋友圈
			shareTitle = title;
			shareContent = content;
		} else if (type == 2) {// 新浪微博
			shareTitle = title;
			shareContent = content;
		} else if (type == 3) {// 短信
			shareTitle = title;
			shareContent = content;
		} else {// 随便分享
			shareContent = content;
			shareTitle = title;
			// A title over 100 characters is cut to its first 100 plus an ellipsis, the link and
			// the suffix; otherwise the title is replaced by the content followed by the link and
			// the suffix.
			if (shareTitle.length() > 100) {
				String subcontent = shareTitle.substring(0, 100);

				shareTitle = subcontent + "……" + surl + "(" + "分享自" + "#美日美夜app" + "#"
						+ ")";
			} else {
				shareTitle = content + surl + "(" + "分享自" + "#美日美夜app" + "#" + ")";
			}
		}
		// Kept in a field so that onActivityResult can pass login results back to it.
		util = new UMShareUtil(this, context, surl, shareTitle, shareContent,
				shareImgUrl);

		ShareWXUtil.shareToWX(context, this, surl, shareTitle, shareContent,
				shareImgUrl, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// util stays null until a share channel has been chosen.
		if (util != null) {
			util.initActivityResultSsoHandler(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The REFRESH_ACTION broadcast is sent after the activity has begun finishing, with
		// AppGlobal.isReport set to true first.
		super.onBackPressed();

		Intent serviceIntent = new Intent();
		AppGlobal.isReport = true;
		serviceIntent.setAction("REFRESH_ACTION");// 这个地方的intent_Action，是标识的唯一广播标示
		sendBroadcast(serviceIntent);
	}
}
