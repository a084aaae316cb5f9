/*
 * Collects a feedback message and posts it to the server along with the stored user id, and shows
 * the device model, system version and app version above the input box. onCreate sets up the title
 * bar first, with a submit action, and then inflates the content view into containerView. Tapping
 * submit trims the input and saves it in content. Only non-empty text reaches userFeedbackContent,
 * which posts the request. The inner delegate handles the reply: on success it shows a toast and
 * closes the screen, and on any failure it shows a toast and stays open so the text can be resent.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

/**
 * 用户意见反馈界面
 */
public class SuggestionActivity extends BaseActivity {
	/**
	 * 意见反馈输入框
	 */
	private EditText feedBackContent;
	
	
	/**
	 * 用户输入的反馈内容
	 */
	private String content; 
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitle runs before initContentView, so the submit listener exists while
		// feedBackContent is still null; the null check in the listener covers that window.
		initTitle();
		initContentView();
	}

	
	private void initTitle(){
		this.title.setText(getString(R.string.activity_user_feed_back_view_title));
		
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setText(R.string.submit);
		topRightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// feedBackContent is assigned only in initContentView; while it is null a tap does
				// nothing and shows no message.
				if(feedBackContent != null){
					content = feedBackContent.getText().toString();
					// Trimming makes whitespace-only input count as empty, e.g. "   " becomes ""
					// and shows the invalid-input tip instead of sending a request.
					content = content.trim();
					
					if(!StringUtil.isEmpty(content)){
						userFeedbackContent();
					}else{
						Toast.makeText(getApplicationContext(), R.string.activity_user_feed_back_input_invalid_tip, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initContentView(){
		View contentView = inflater.inflate(R.layout.activity_suggestion, null);
		
		String curVersionName = DeviceInfoUtil.getAppVersionName(getApplicationContext());
		
		String deviceModel = DeviceInfoUtil.getDeviceModel();
		
		String sdkVersion = DeviceInfoUtil.getSystemVersion();
		
		TextView deviceInfo = (TextView)contentView.findViewById(R.id.user_device_info);
		String deviceStr = getString(R.string.activity_user_feed_back_device_tip) +deviceModel;
		String systemInfoStr = getString(R.string.activity_user_feed_back_device_system_info_tip)+sdkVersion;
		String curVersionStr = getString(R.string.activity_user_feed_back_cur_version_info_tip)+curVersionName;
		
		// Joins three labelled parts with two spaces each: device tip plus model, system tip plus
		// version, and version tip plus version name.
		deviceInfo.setText(deviceStr+"  "+systemInfoStr+"  "+curVersionStr);
		
		feedBackContent = (EditText)contentView.findViewById(R.id.edit_feed_back_content);
		
		// Clears whatever containerView already holds so that only this layout fills it, in both
		// width and height.
		containerView.removeAllViews();
		containerView.addView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	
	private void userFeedbackContent(){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("content", content);
		
		// If no user id is stored, the default -1 is sent as the string "-1".
		int userid = PrefUtil.getInstance(context).getInt(
				"USER_ID", -1);
		
		bodyMap.put("userid", userid+"");
		
		// The request type code, the body map and the progress string resource all go to the
		// wrapper, and the delegate below receives the outcome.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,"F01.30",
				bodyMap, R.string.submiting, new FeedBackRequestWrapDelegateImpl());

		commonRequestWrap.postCommonRequest();
	}

	@Override
	public String getUMPageName() {
		return "意见反馈";
	}
	
	
	/**
	 * 用户提交反馈的回调
	 */
	private class FeedBackRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

		/**
		 * Only success closes the activity; the typed text is discarded with it.
		 */
		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		/**
		 * The network error, server failure and result failure callbacks all show the same toast
		 * and keep the screen open, so the user can submit the same text again.
		 */
		@Override
		public void requestNetWorkError(Context cxt) {
			Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void requestServerFailure() {
			Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
		}
		
		
		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	

}
