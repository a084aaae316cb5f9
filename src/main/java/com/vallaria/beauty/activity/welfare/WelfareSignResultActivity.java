/*
 * Shows the result of a daily sign-in. onCreate reads the signed-day count, money text, egg text
 * and egg image id from the launching Intent into fields, restyles the base title bar, then builds
 * a layout with an animated glow image, ticked day boxes and a share button. Sharing goes from the
 * share dialog to shareType, which builds the share utilities. A successful share closes the page
 * and sends a statistics report. onActivityResult passes results on to the share utility once one
 * exists.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.duke.shaking.utils.UMShareUtil;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.utils.StaticShareAndStoreUtil;
import com.vallaria.beauty.widget.MagicTextView;
import com.vallaria.beauty.wxapi.ShareDialog;
import com.vallaria.beauty.wxapi.ShareWXUtil;

public class WelfareSignResultActivity extends BaseActivity implements ShareDialog.ShareDialogWrapDelegate, UMShareUtil.ShareUtilCallBack, StaticShareAndStoreUtil.StatisticsCallBack{
	private ShareDialog shareDialog;
	private UMShareUtil util;
	private int eggId;
	private String eggText;
	
	private int days;
	private String money;
	private StaticShareAndStoreUtil staticUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing; the value sets how many day boxes are ticked
		// and the remaining-day count.
		days = intent.getIntExtra("days", 1);
		money = intent.getStringExtra("money");
		eggText = intent.getStringExtra("egg_text");
		// Passed straight to setImageResource in initDan, so it is used as a drawable resource id.
		eggId = intent.getIntExtra("egg_img_id", 1);
		
		// This activity is also the statistics callback, so results arrive at statisticsSuccess,
		// which ignores them.
		staticUtil = new StaticShareAndStoreUtil(this, this);
		
		title_bar.setBackgroundColor(getResources().getColor(R.color.theme_color_other));
		backBtn.setVisibility(View.GONE);
		back_btn_other.setVisibility(View.VISIBLE);
		title.setTextColor(getResources().getColor(R.color.white));
		initContentView();
	}

	private void initContentView(){
		View contentView = inflater.inflate(R.layout.activity_welfare_sign_result, null);
		initLight(contentView);
		initDan(contentView);
		initDateView(contentView,days);
		
		MagicTextView moneyTextView = (MagicTextView) contentView.findViewById(R.id.sign_money_counts);
		moneyTextView.setText(money);
		TextView shareBtn = (TextView) contentView.findViewById(R.id.welfare_share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused on later taps.
				if (shareDialog == null)
					shareDialog = new ShareDialog(WelfareSignResultActivity.this, WelfareSignResultActivity.this);
				shareDialog.showSelectDialog();
			}
		});
		
		containerView.setBackgroundColor(getResources().getColor(android.R.color.white));
		// Clears whatever the base activity put in the container so only this layout is shown.
		containerView.removeAllViews();
		containerView.addView(contentView);
	}
	
	private void initDan(View contentView){
		ImageView danImg = (ImageView) contentView.findViewById(R.id.dan_img);
		MagicTextView danTextView = (MagicTextView) contentView.findViewById(R.id.dan_text1);
		
		danTextView.setText(eggText);
		danImg.setImageResource(eggId);
	}
	
	private void initDateView(View contentView,int days){
		int[] boxIds = {R.id.check_box1,R.id.check_box2,R.id.check_box3,R.id.check_box4,R.id.check_box5,R.id.check_box6};
		for(int i=0;i<boxIds.length;i++){
			CheckBox checkBox = (CheckBox) contentView.findViewById(boxIds[i]);
			// Ticks the first days boxes, e.g. days 3 ticks boxes 1 to 3; any value of 6 or more
			// ticks all six.
			if(i<days)
				checkBox.setChecked(true);
		}
		TextView signedDay = (TextView) contentView.findViewById(R.id.signed_day);
		TextView unsignDay = (TextView) contentView.findViewById(R.id.unsign_day);
		
		String daysStr = String.valueOf(days);
		signedDay.setText(new StringBuilder(daysStr).toString());
		
		// Reassigns the parameter, not the field, so the field keeps the signed count; e.g. 3
		// signed days shows 4 unsigned.
		days = 7-days;
		String daysStr1 = String.valueOf(days);
		unsignDay.setText(new StringBuilder(daysStr1).toString());
	}
	
	private void initLight(View contentView){
		ImageView welfareSignedLightImg = (ImageView) contentView.findViewById(R.id.welfare_signed_light_img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha2);
		// Sets the duration to 4000 ms, replacing any duration given in the animation resource.
		hyperspaceJumpAnimation.setDuration(4000);
		welfareSignedLightImg.startAnimation(hyperspaceJumpAnimation);
	}
	
	@Override
	public String getUMPageName() {
		return "签到成功页";
	}

	@Override
	public void shareType(int type) {
		String contentUrl = "http://template.app-host.example/mrmy.html";
		
		String title = "美日美夜：最有效的美容APP";
		// Type 4 swaps in a longer title; every other type keeps the default title.
		if(type == 4){
			title = "我用着最有帮助的美容护肤app,上面网友发的经验很有效，帮我解决了护肤问题。加油 #美日美夜app#";
		}
		String content = "我用着最有帮助的美容APP，上面网友发的经验很有效，还没广告！";
		
		String imgUrl = "http://file.app-host.example/getfile/Eg6SEgEs3tbrEg5lEV5-4g5LEV2=.jpg";
		
		// Kept in a field so onActivityResult can pass login results to it.
		util = new UMShareUtil(this,this,contentUrl,title,content,imgUrl);
		ShareWXUtil.shareToWX(this, this, contentUrl, title, content, imgUrl, type);
	}

	public void shareSuccessed() {
		finish();
		staticUtil.statistics(0, 0, 2, 0);
	}

	@Override
	public void statisticsSuccess(int type, int status) {
		
	}

	@Override
	public void shareSuccess() {
		// Of the share callbacks, only success does anything; failed, cancel and start are empty.
		shareSuccessed();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until shareType has run, so results that arrive before any share go only to super.
		if (util != null)
			util.initActivityResultSsoHandler(requestCode, resultCode, data);
	}
}
