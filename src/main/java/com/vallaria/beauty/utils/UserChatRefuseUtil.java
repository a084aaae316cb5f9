/*
 * Holds the chat-refusal setting ("refuse" field) for the current user.
 * RefuseRequestWrapDelegateImpl reads it back on success to choose the toast and to notify the
 * delegate. setRefuseChatStatus stores the status that the success handler later reads through
 * getStatus.
 */
package com.vallaria.beauty.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

/***
 * 开启、关闭聊天管理类
 */
public class UserChatRefuseUtil {

	private Context context;
	/**
	 * "1" selects the chat-opened message on success; any other value, including null, selects the
	 * chat-closed message.
	 */
	private String status;
	private UserChatRefuseUtilDelegate userChatRefuseUtilDelegate;
	
	public UserChatRefuseUtil(Context context,UserChatRefuseUtilDelegate userChatRefuseUtilDelegate){
		this.context = context;
		this.userChatRefuseUtilDelegate = userChatRefuseUtilDelegate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * 设置聊天状态
	 * @param status
	 */
	public void setRefuseChatStatus(String status){
		setStatus(status);
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("refuse", status);
	}
	
	private class RefuseRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The delegate is told the stored status before the toast is shown; a null delegate is
			// simply skipped.
			if(userChatRefuseUtilDelegate != null)
				userChatRefuseUtilDelegate.setChatResuseStatusCallback(getStatus());
			String toastStr = "";
			if("1".equals(getStatus())){
				toastStr = context.getResources().getString(R.string.activity_chat_friend_focus_open_chat_success);
			}else{
				toastStr = context.getResources().getString(R.string.activity_chat_friend_focus_close_chat_success);
			}
			Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestFinish(Dialog progressDialog) {
			// The delegate is notified that the request has finished, separately from the success
			// callback.
			if(userChatRefuseUtilDelegate != null)
				userChatRefuseUtilDelegate.setChatResuseStatusFinish();
			
		}
		
	}
	
	public interface UserChatRefuseUtilDelegate{
		public void setChatResuseStatusCallback(String status);
		public void setChatResuseStatusFinish();
	}
}
