/*
 * Sends one paged list request as a JSON POST and reports the outcome to a
 * MagezineRequestWrapDelegate. postRequest builds the header map from the context and request
 * type, merges header, pager and body maps into one entity and posts it through RequestClient. The
 * response handler parses the text and dispatches on the header's result code. For the session
 * codes it opens a re-login dialog instead of calling an outcome method. requestFinish follows
 * every posted request and also the offline path.
 */
package com.vallaria.beauty.base.loopj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.garrilix.androidcommonpaginglibrary.Dialog.CustomDialog;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.garrilix.androidcommonpaginglibrary.vo.ResultHeaderVo;
import com.loopj.android.http.handler.TextHttpResponseHandler;
import com.vallaria.beauty.base.jsonparser.InterfaceResultParser;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CommonListRequestWrap {

	/**
	 * For a posted request the callbacks arrive as requestStart, then at most one outcome method,
	 * then requestFinish; when a re-login dialog is shown no outcome method runs.
	 */
	public interface MagezineRequestWrapDelegate {

		void requestStart(Dialog customDialog);
		
		void requestSuccess(ResponseBodyBase responseBody);
		
		void requestServerFailure();
		
		void requestServerResponseResultFailure(Context cxt,String errorMsg);
		
		void requestNetWorkError(Context cxt);
		
		void requestFinish(Dialog customDialog);
	}
	
	private Context cxt;
	private MagezineRequestWrapDelegate commonRequestWrapDelegate;
	private HashMap<String, String> bodyMap,pagerMap;
	private Dialog customDialog;
	private String requestType;
	
	public CommonListRequestWrap(Context cxt,String requestType,HashMap<String, String> bodyMap,
			HashMap<String, String> pagerMap,int stringId,
			MagezineRequestWrapDelegate commonRequestWrapDelegate){
		this.cxt = cxt;
		this.requestType = requestType;
		this.bodyMap = bodyMap;
		this.pagerMap = pagerMap;
		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
	}
	
	public CommonListRequestWrap(Context cxt,String requestType,HashMap<String, String> bodyMap,
			HashMap<String, String> pagerMap,MagezineRequestWrapDelegate commonRequestWrapDelegate){
		this.cxt = cxt;
		this.requestType = requestType;
		this.bodyMap = bodyMap;
		this.pagerMap = pagerMap;
		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
	}
	
	/**
	 * Sets only the delegate; context, request type and both maps stay null.
	 */
	public CommonListRequestWrap(MagezineRequestWrapDelegate commonRequestWrapDelegate){
		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
	}

	//服务器session过期等公共处理 弹出对话框
	public void showLoginDialog(String error,final String status) {

		// Confirming clears stored login data, opens the login page and finishes the host
		// activity, so cxt must be an Activity here; the other button does nothing.
		CustomDialog.CustomDialogClickListener listener = new CustomDialog.CustomDialogClickListener() {

			@Override
			public void rightButtonClicked() {

				// clear login data
				LoginUtil.clearUserLoginInfo(cxt,
						PrefUtil.getInstance(cxt));
				 
				LoginUtil.goLoginPage(cxt,0);
				((Activity)cxt).finish();
				
			}

			@Override
			public void leftButtonClicked() {

			}
		};

		// Shown with no title, the error text as message and a single confirm label.
		CustomDialog.showRadioDialog(cxt, null, error, "确定",
				listener);

	}
	

	
	/**
	 * The pagerMap argument, not the field of the same name, is what goes into the entity, so
	 * calls on one instance can send different paging values.
	 */
	public void postRequest(HashMap<String, String> pagerMap){
		// Offline, no request is made: the delegate gets a network error and then requestFinish
		// directly.
		if(!DeviceInfoUtil.isNetworkAvailable(cxt)){
			commonRequestWrapDelegate.requestNetWorkError(cxt);
			commonRequestWrapDelegate.requestFinish(customDialog);
		}else{
			HashMap<String, String> headerMap = YoYoRequestPostJsonWrap.generateHeaderMap(cxt,requestType);
			StringEntity stringEntity =RequestPostJsonWrap.generateCommonPostEntity(headerMap,pagerMap,bodyMap);
			// With no entity nothing is posted and no delegate method runs.
			if(stringEntity !=null){
				RequestClient.post(cxt, stringEntity, new TextHttpResponseHandler(){

					@Override
					public void onStart() {
						try {
							// The start callback is skipped once the activity is finishing; a
							// context that is not an Activity throws ClassCastException here,
							// which the catch logs, so requestStart is skipped then too.
							if (!((Activity) cxt).isFinishing()) {
								commonRequestWrapDelegate.requestStart(customDialog);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
						commonRequestWrapDelegate.requestServerFailure();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						System.out.println("\r\n\r\n MagezineRequestWrap : " + responseString);
						ResponseBodyBase resultBody =InterfaceResultParser.getResponseBodyFromJson(requestType,responseString);
						if(resultBody !=null){
							ResultHeaderVo resultVo = resultBody.getHeader();
							if(resultVo !=null){
								String result  = resultVo.getResult();
								// "1" is success, "-26" and "-16" open the re-login dialog with a
								// session-expired or account-blocked message, and any other code
								// is passed on as errorMsg, e.g. "-3" reaches
								// requestServerResponseResultFailure as the text "-3".
								if ("1".equals(result)) {
									commonRequestWrapDelegate.requestSuccess(resultBody);
								} else if ("-26".equals(result)) {
									// 服务器session过期等公共处理
									String error = "登录已过期，请重新登录";
									showLoginDialog(error,"-26");
								} else if ("-16".equals(result)) {
									String error = "已封号";
									showLoginDialog(error,"-16");
								} else {
									commonRequestWrapDelegate.requestServerResponseResultFailure(cxt,result);
								}
								
								// Returning here keeps a response with a parsed header from also
								// being reported as a network error below.
								return;
							}
						  
						}
						
						// Reached when the text parses to no body or to a body without a header,
						// so malformed responses are reported like connectivity failures.
						commonRequestWrapDelegate.requestNetWorkError(cxt);
					}

					@Override
					public void onFinish() {
						
						// loopj calls onFinish after onSuccess or onFailure, so the dialog is
						// dismissed on both paths.
						commonRequestWrapDelegate.requestFinish(customDialog);
					}
					
					
				});
				
			}
			
		}
		
	}
	
}
