/*
 * Sends a post made of text and image files to the server as one multipart request and relays its
 * lifecycle to an UploadPicRequestWrapDelegate. publishTopic first checks the network and runs
 * filterEmoji on the text. Only when both checks pass does it build RequestParams from the content
 * and the constructor's paths and post them through RequestClient. The response handler shows the
 * progress dialog on start, forwards progress, maps failures and the parsed result code to
 * delegate calls, and hides the dialog in onFinish.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.handler.TextHttpResponseHandler;
import com.vallaria.beauty.base.jsonparser.InterfaceResultParser;
import com.vallaria.beauty.base.loopj.RequestClient;
import com.vallaria.beauty.base.loopj.RequestPostJsonWrap;
import com.vallaria.beauty.vo.UploadPicResultVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class PublishTopicUtil {

	/**
	 * Holds the last result of filterEmoji and is overwritten on every publishTopic call.
	 */
	private boolean isEmoji;
	private ProgressDialogUtil dialogUtil;
	/**
	 * The image files to attach. The list must be non-null, and an empty list sends text only.
	 */
	private ArrayList<String> paths;
	private UploadPicRequestWrapDelegate commonRequestWrapDelegate;
	
	public PublishTopicUtil(Context cxt, ArrayList<String> paths, UploadPicRequestWrapDelegate commonRequestWrapDelegate) {
		super();
		this.paths = paths;
		this.commonRequestWrapDelegate = commonRequestWrapDelegate;
		dialogUtil = new ProgressDialogUtil(cxt);
	}
	
	/**
	 * 判断输入的表情
	 * @param source
	 * @return
	 */
	public boolean filterEmoji(String source) {
		if (source == null) {
			return false;
		} else {
			String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
			Pattern emoji = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
			Matcher emojiMatcher = emoji.matcher(source);
			return emojiMatcher.find();
		}
	}
	
	/**
	 * 提交图片和文字帖子
	 * @param content 文字内容
	 * @param urlParams 请求url参数
	 */
	public void publishTopic(Context cxt, String requestType, String content,
			HashMap<String, String> urlParams) {
		System.out.println(content);
		isEmoji = filterEmoji(content);
		// Neither early exit starts the request, so uploadStart, the dialog and uploadFinish only
		// happen on the last branch. The emoji case only shows a Toast and calls no delegate
		// method.
		if (!DeviceInfoUtil.isNetworkAvailable(cxt)) {
			commonRequestWrapDelegate.requestServerFailure();
		} else if (isEmoji) {
			Toast.makeText(cxt, "小美美还没学会发表情~", Toast.LENGTH_SHORT).show();
		} else {
			String requestUrlParams = RequestPostJsonWrap.generateUploadPicRequestParams(urlParams);
			RequestParams requestParams = new RequestParams();
			// Empty or null content is left out of the form rather than sent as an empty field.
			if(!TextUtils.isEmpty(content)){
				requestParams.put("content", content);
			}
			if (paths.size() > 0) {
				List<File> files = new ArrayList<File>();
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i);
					File myFile = new File(path);
					files.add(myFile);
				}
				try {
					// All files go under the single field upfile as an array. If a file is
					// missing, the exception is printed and the request is still posted without
					// files.
					requestParams.put("upfile", files.toArray(new File[files.size()]), "multipart/form-data", null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			RequestClient.post(cxt, requestParams, requestUrlParams, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					commonRequestWrapDelegate.uploadStart();
					dialogUtil.showProgressDialog("提交中。。。");
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					commonRequestWrapDelegate.uploadProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
					// Status -20 maps to the same uploadStatuErro call as a -20 result code in a
					// successful body, so both routes reach the delegate the same way.
					if (statusCode == -20) {
						commonRequestWrapDelegate.uploadStatuErro();
					} else {
						commonRequestWrapDelegate.requestServerFailure();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					
					System.out.println("\r\n uploadUserPhoto response : " + responseString);
					UploadPicResultVo vo = InterfaceResultParser.getUploadPicResultFromJson(responseString);
					
					// Only result "1" counts as success. A null parse result or any other code
					// ends in requestServerFailure.
					if (vo != null && vo.getResult().equals("1")) {// 上传成功
						commonRequestWrapDelegate.uploadSuccess(vo.getArid(), vo.getUrl(), vo.getReward_dollar(), vo.getToken());
					} else if (vo != null && vo.getResult().equals("-20")) {// 上传状态异常
						commonRequestWrapDelegate.uploadStatuErro();
					} else {
						commonRequestWrapDelegate.requestServerFailure();
					}
				}

				@Override
				public void onFinish() {
					// onFinish follows success and failure alike, so the dialog is hidden and
					// uploadFinish runs after whichever outcome callback fired.
					dialogUtil.hideProgressDialog();
					commonRequestWrapDelegate.uploadFinish();
				}
			});
		}
	}
	
	/**
	 * 发布图片请求事件处理接口
	 * 
	 */
	public interface UploadPicRequestWrapDelegate {
		public void uploadStart();

		public void uploadProgress(int bytesWritten, int totalSize);

		public void uploadSuccess(String tid, String url, String reward_dollar, String token);

		public void uploadFinish();

		public void requestServerFailure();

		public void requestServerResponseResultFailure(String errorDesc);

		public void uploadStatuErro();
	}
}
