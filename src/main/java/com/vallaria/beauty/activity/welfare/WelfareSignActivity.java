/*
 * Daily sign-in screen. onCreate styles the title, gets PrefUtil and calls getData, which posts
 * "F01.38". A non-null body builds the content from signNameVo: checked day boxes, day counts and
 * four labelled eggs. A null body or any failure shows an error page with a reload button. Tapping
 * an egg posts "F01.39". A success with a money value caches the new balance, clears the
 * need-to-sign flag, opens WelfareSignResultActivity, broadcasts "UPDATE_MESSAGE_ACTION" and
 * finishes this screen.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.WelfareSignNameVo;
import com.vallaria.beauty.vo.WelfareSignVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.WelfareSignBody;
import com.vallaria.beauty.vo.body.WelfareSignNameBody;
import com.vallaria.beauty.widget.MagicTextView;

import java.util.HashMap;

/**
 * 美美一签页面
 */
public class WelfareSignActivity extends BaseActivity {

	/**
	 * Set only in getData's success callback; initContentView and initDanFL read it and run only
	 * when it is non-null.
	 */
	private WelfareSignNameVo signNameVo;
	/**
	 * Used in sign's success callback to store the new balance and sign-in flag.
	 */
	private PrefUtil prefUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		prefUtil = PrefUtil.getInstance(context);
		getData();

	}

	/** 标题 */
	private void initTitle() {
		title.setText(getUMPageName());
		// Recolours the title bar, shows white title text and swaps in the alternate back button.
		title_bar.setBackgroundColor(getResources().getColor(
				R.color.theme_color_other));
		backBtn.setVisibility(View.GONE);
		back_btn_other.setVisibility(View.VISIBLE);
		title.setTextColor(getResources().getColor(R.color.white));
	}

	/** 填充布局 */
	private void initContentView() {
		// Requires signNameVo to be set, because the dates and eggs are built from it.
		View contentView = inflater.inflate(R.layout.activity_welfare_sign,
				null);
		// 日期
		initDateView(contentView, signNameVo.getDays());
		// 蛋区域
		initDanFL(contentView);
		containerView.removeAllViews();
		containerView.addView(contentView);
	}

	/**
	 * 日期部分
	 * 
	 * @param contentView
	 * @param signedDays
	 */
	private void initDateView(View contentView, int signedDays) {
		// 打勾
		int[] boxIds = { R.id.check_box1, R.id.check_box2, R.id.check_box3,
				R.id.check_box4, R.id.check_box5, R.id.check_box6 };
		// Of the six boxes, the first signedDays are checked. For example, 3 checks boxes 1 to 3;
		// 6 or more checks all; 0 or less checks none. Boxes are never unchecked here, so this
		// relies on a freshly inflated layout.
		for (int i = 0; i < boxIds.length; i++) {
			CheckBox checkBox = (CheckBox) contentView.findViewById(boxIds[i]);
			if (i < signedDays) {
				checkBox.setChecked(true);
			}
		}
		// 天数
		TextView signedDay = (TextView) contentView
				.findViewById(R.id.signed_day);
		TextView unsignDay = (TextView) contentView
				.findViewById(R.id.unsign_day);
		String s = String.valueOf(signedDays);
		// The StringBuilder round trip yields the same text as s.
		signedDay.setText(new StringBuilder(s).toString());
		// Remaining days are 7 minus the signed days; for example, 4 signed shows 3. The value is
		// not clamped, so more than 7 signed days shows a negative number.
		int unsigndays = 7 - signedDays;
		String s1 = String.valueOf(unsigndays);
		unsignDay.setText(new StringBuilder(s1).toString());
	}

	/**
	 * 蛋区域
	 * 
	 * @param contentView
	 */
	private void initDanFL(View contentView) {
		int[] danIds = { R.id.dan1, R.id.dan2, R.id.dan3, R.id.dan4 };
		int[] danDrawableIds = { R.drawable.dan1, R.drawable.dan2,
				R.drawable.dan3, R.drawable.dan4 };
		// Reads label entries 0 to 3, so the label list needs at least four items.
		for (int i = 0; i < danIds.length; i++) {
			FrameLayout dan = (FrameLayout) contentView.findViewById(danIds[i]);
			String danName = signNameVo.getLabel().get(i).getName();
			int danId = signNameVo.getLabel().get(i).getId();
			initDan(dan, danDrawableIds[i], danName, danId);
		}
	}

	/**
	 * 蛋
	 * 
	 * @param dan
	 * @param resId
	 * @param danName
	 * @param danId
	 */
	private void initDan(FrameLayout dan, final int resId,
			final String danName, final int danId) {
		ImageView danImg = (ImageView) dan.findViewById(R.id.dan_img);
		MagicTextView danTextView = (MagicTextView) dan
				.findViewById(R.id.dan_text1);
		danTextView.setText(danName);
		// The click passes the egg's name and drawable id to sign, so the result page can show the
		// chosen egg.
		dan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sign(danName,resId);
				
			}
		});
		danImg.setImageResource(resId);
	}
	
	/**
	 * Returns the text with a newline after each character, so "ab" becomes "a\nb\n"; null or
	 * empty text gives "".
	 */
	private String getVString(String text) {
		StringBuffer sb = new StringBuffer();
		if (text == null || text.length() <= 0) {
			return sb.toString();
		}
		int len = text.length();
		for (int i = 0; i < len; i++) {
			sb.append(text.charAt(i) + "\n");
		}
		return sb.toString();
	}

	/** 从接口获取签到数据 */
	private void getData() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// Posts an empty body with request type "F01.38"; the result arrives in the delegate
		// below.
		CommonRequestWrap crw = new CommonRequestWrap(context, "F01.38",
				bodyMap, new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						WelfareSignNameBody body = (WelfareSignNameBody) resultBody;
						 signNameVo = body.getBody();
						// A missing body is handled like a network failure.
						if(signNameVo!= null){
							initContentView();
						}else{
							netErro();
						}

					}
					@Override
					public void requestServerResponseResultFailure(Context cxt,
							String errorMsg) {
						// Runs the base failure handling first, then replaces the content with the
						// error page.
						super.requestServerResponseResultFailure(cxt, errorMsg);
						netErro();
					}
					@Override
					public void requestServerFailure() {
						netErro();
					}
					
					@Override
					public void requestNetWorkError(Context cxt) {
						super.requestNetWorkError(cxt);
						netErro();
					}
				});
		crw.postCommonRequest();

	}
	/**  网络错误 */
	private void netErro(){
		View netErroView = inflater.inflate(
				R.layout.common_net_erro_page, null);
		ImageView reloadBtn = (ImageView) netErroView
				.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reload puts the loading view back before fetching again, so the error page does
				// not stay up during the request.
				containerView.removeAllViews();
	            containerView.addView(loadview, new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.MATCH_PARENT,
	                    LinearLayout.LayoutParams.MATCH_PARENT));
	            getData();
			}
		});
		containerView.removeAllViews();
		containerView.addView(netErroView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}
	

	/** 点击蛋，进行签到 */

	private void sign(final String egg_text,final int egg_img_id) {
		// Posts an empty body with request type "F01.39"; only success is overridden, so failures
		// use the base delegate's handling.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		CommonRequestWrap crw = new CommonRequestWrap(context, "F01.39",
				bodyMap, new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						WelfareSignBody body = (WelfareSignBody) resultBody;
						WelfareSignVo signedVo = body.getBody();
						// Success requires a money value; otherwise only a request_failure toast
						// shows and the screen stays open.
						if(signedVo != null && signedVo.getMoney()!= null){
							//跳到签到结果页
							Intent intent= new Intent(context,WelfareSignResultActivity.class);
							intent.putExtra("days", signedVo.getDays());
							intent.putExtra("egg_img_id", egg_img_id);
							intent.putExtra("egg_text", egg_text);
							intent.putExtra("money", signedVo.getMoney());
							// Stores the new balance under the same key WelfareFragment reads, and
							// marks sign-in as no longer needed.
							prefUtil.addString("USER_MONEY_COUNTS",signedVo.getAccount());
							prefUtil.addBoolean("USER_IF_NEED_SIGNED",false);
							startActivity(intent);
							sendBroadCastForSignSuccess();
							// Finishing here means going back from the result page skips this
							// screen.
							finish();
						}else{
							Toast.makeText(context, R.string.request_failure,
									Toast.LENGTH_SHORT).show();
						}
						
					}
					
				});
		crw.postCommonRequest();
	}

	/**
     * 发送广播，告知签到成功
     */
    private void sendBroadCastForSignSuccess() {
        Intent serviceIntent = new Intent();
        // Action-only broadcast with no extras, announcing the successful sign-in.
        serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
        sendBroadcast(serviceIntent);
    }

	@Override
	public String getUMPageName() {
		// This name is also used as the screen title in initTitle.
		return "美美一签";
	}



}
