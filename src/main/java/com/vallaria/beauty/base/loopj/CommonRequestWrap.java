/*
 * Sends a single JSON POST for a request type and reports the parsed CommonResultBody through a
 * CommonRequestWrapDelegate. Both postCommonRequest variants build the header map from context and
 * request type, merge it with the body map into one entity and post it through RequestClient.
 * Every response text, fresh or cached, goes through handleServerSuccess, which dispatches on the
 * header's result code. The cache-aware variant reads and writes ResponseCachePolicy under the
 * request type with page 1, serves stored JSON instead of posting when any exists, and stores a
 * response only when its result code is "1". Session-expiry and blocked-account codes are handled
 * here with a re-login dialog or a toast rather than passed to the delegate.
 */
package com.vallaria.beauty.base.loopj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrilix.androidcommonpaginglibrary.Dialog.CustomDialog;
import com.garrilix.androidcommonpaginglibrary.vo.ResultHeaderVo;
import com.loopj.android.http.handler.TextHttpResponseHandler;
import com.vallaria.beauty.base.jsonparser.InterfaceResultParser;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.utils.ResponseCachePolicy;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CommonRequestWrap {

    private String requestType;
    private Context cxt;
    /**
     * Loading dialog handed to the start and finish callbacks; only the constructor with
     * isNeedDialog true creates one, otherwise it stays null, which RequestProgressDialogWrap
     * treats as nothing to show or dismiss.
     */
    private Dialog progressDialog;
    private HashMap<String, String> bodyMap;
    private CommonRequestWrapDelegate commonRequestWrapDelegate;

    /**
     * For a posted request the callbacks run as requestStart, at most one outcome method, then
     * requestFinish; a response taken from the cache gets no start or finish callback.
     */
    public interface CommonRequestWrapDelegate {

        void requestStart(Dialog progressDialog);

        void requestSuccess(CommonResultBody resultBody);

        void requestServerFailure();

        void requestServerResponseResultFailure(Context cxt, String errorMsg);

        void requestNetWorkError(Context cxt);

        void requestFinish(Dialog progressDialog);

    }

    public CommonRequestWrap(Context cxt, String requestType, HashMap<String, String> bodyMap, CommonRequestWrapDelegate commonRequestWrapDelegate) {
        this.cxt = cxt;
        this.requestType = requestType;
        this.bodyMap = bodyMap;
        this.commonRequestWrapDelegate = commonRequestWrapDelegate;
    }

    public CommonRequestWrap(Context cxt, String requestType, HashMap<String, String> bodyMap, int stringId, CommonRequestWrapDelegate commonRequestWrapDelegate) {
        this.cxt = cxt;
        this.requestType = requestType;
        this.bodyMap = bodyMap;
        this.commonRequestWrapDelegate = commonRequestWrapDelegate;
    }

    /**
     * The only constructor that uses stringId: it becomes the text of the loading dialog when
     * isNeedDialog is true.
     */
    public CommonRequestWrap(Context cxt, String requestType, HashMap<String, String> bodyMap, int stringId, CommonRequestWrapDelegate commonRequestWrapDelegate, boolean isNeedDialog) {
        this.cxt = cxt;
        this.requestType = requestType;
        this.bodyMap = bodyMap;
        this.commonRequestWrapDelegate = commonRequestWrapDelegate;
        if (isNeedDialog) {
            this.progressDialog = RequestProgressDialogWrap.createCustomDialog(cxt, stringId);
        }
    }

    /**
     * Sets only the delegate; context, request type and body map stay null.
     */
    public CommonRequestWrap(CommonRequestWrapDelegate commonRequestWrapDelegate) {
        this.commonRequestWrapDelegate = commonRequestWrapDelegate;
    }

    //服务器session过期等公共处理 弹出对话框
    public void showLoginDialog(String error, String status, final boolean isMyCenter) {

        // Confirming clears stored login data, opens the login page and finishes the host
        // activity, so cxt must be an Activity; the other button does nothing.
        CustomDialog.CustomDialogClickListener listener = new CustomDialog.CustomDialogClickListener() {

            @Override
            public void rightButtonClicked() {

                // clear login data
                LoginUtil.clearUserLoginInfo(cxt,
                        PrefUtil.getInstance(cxt));
                if (isMyCenter) {
                    LoginUtil.goLoginPage(cxt, 0);
                } else {
                    LoginUtil.goLoginPage(cxt, 0);
                }
                ((Activity) cxt).finish();

            }

            @Override
            public void leftButtonClicked() {

            }
        };

        // Shown with no title, the error text as message and one confirm label.
        CustomDialog.showRadioDialog(cxt, null, error, "确定",
                listener);

    }

    public void postCommonRequest() {

        // Offline, no request is made: the delegate gets a network error followed directly by
        // requestFinish.
        if (!DeviceInfoUtil.isNetworkAvailable(cxt)) {

            commonRequestWrapDelegate.requestNetWorkError(cxt);
            commonRequestWrapDelegate.requestFinish(progressDialog);

        } else {

            HashMap<String, String> headerMap = YoYoRequestPostJsonWrap.generateHeaderMap(cxt, requestType);

            StringEntity stringEntity = RequestPostJsonWrap.generateCommonPostEntity(headerMap, bodyMap);

            // With no entity nothing is posted and no delegate method runs.
            if (stringEntity != null) {
                RequestClient.post(cxt, stringEntity,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                try {
                                    // Skips the start callback once the activity is finishing; a
                                    // non-Activity context throws here and the catch logs it, so
                                    // requestStart is skipped then too.
                                    if (!((Activity) cxt).isFinishing()) {
                                        commonRequestWrapDelegate
                                                .requestStart(progressDialog);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, String responseString,
                                                  Throwable throwable) {

                                commonRequestWrapDelegate.requestServerFailure();
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, String responseString) {

                                // This variant never writes to the cache.
                                handleServerSuccess(responseString);
                            }

                            @Override
                            public void onFinish() {

                                // loopj calls onFinish after either onSuccess or onFailure, so the
                                // dialog is dismissed on both paths.
                                commonRequestWrapDelegate
                                        .requestFinish(progressDialog);
                            }
                        });

            }

        }

    }

    /**
     * Reads the stored response for this request type at page 1, the same key the cache-aware post
     * writes, so stored data is found by request type alone.
     */
    private String getCustomResponseCacheData() {
        //获取缓存的数据
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
        return cachePolicy.getResponseCacheData(requestType, 1);
    }

    /**
     * Prefers stored JSON over the network in both branches: the server is asked only when
     * getCustomResponseCacheData returns an empty string.
     */
    public void postCommonRequest(final boolean isNeedCach) {
        if (!DeviceInfoUtil.isNetworkAvailable(cxt)) {
            String jsonCach = getCustomResponseCacheData();
            // Offline with no stored copy, the delegate gets a network error and requestFinish;
            // with one, it is handled as if it had just arrived, with no start or finish callback.
            if (TextUtils.isEmpty(jsonCach)) {
                commonRequestWrapDelegate.requestNetWorkError(cxt);
                commonRequestWrapDelegate.requestFinish(progressDialog);
            } else {
                handleServerSuccess(jsonCach);
            }


        } else {

            HashMap<String, String> headerMap = YoYoRequestPostJsonWrap.generateHeaderMap(cxt, requestType);

            StringEntity stringEntity = RequestPostJsonWrap.generateCommonPostEntity(headerMap, bodyMap);

            if (stringEntity != null) {
                String jsonCach = getCustomResponseCacheData();
                // Only an empty cache leads to a POST; a stored response is handed to
                // handleServerSuccess in place of a request.
                if (TextUtils.isEmpty(jsonCach)) {
                    RequestClient.post(cxt, stringEntity,
                            new TextHttpResponseHandler() {

                                @Override
                                public void onStart() {
                                    try {
                                        if (!((Activity) cxt).isFinishing()) {
                                            commonRequestWrapDelegate
                                                    .requestStart(progressDialog);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, String responseString,
                                                      Throwable throwable) {

                                    commonRequestWrapDelegate.requestServerFailure();
                                }

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, String responseString) {
                                    // The response is handled first and then parsed a second time
                                    // to decide whether to cache it.
                                    handleServerSuccess(responseString);

                                    //缓存
                                    ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
                                    CommonResultBody cacheBody = InterfaceResultParser.getResultBodyFromJson(requestType, responseString);
                                    // Only result code "1" is cached, so error replies such as
                                    // "-26" are never served from the cache later.
                                    if (cacheBody != null && cacheBody.getHeader() != null && "1".equals(cacheBody.getHeader().getResult())) {
                                        try {
                                            // UTF-8 is a charset every Java platform must support,
                                            // so the catch only satisfies the checked exception.
                                            cachePolicy.cacheResponseData(requestType, 1, responseString.getBytes("UTF-8"));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }

                                @Override
                                public void onFinish() {

                                    commonRequestWrapDelegate
                                            .requestFinish(progressDialog);
                                }
                            });
                } else {
                    handleServerSuccess(jsonCach);
                }

            }

        }
    }

    /**
     * Parses the text into a CommonResultBody and dispatches on the header's result code. For
     * example, "1" reaches requestSuccess. "-26" shows the session-expired dialog unless the
     * request type is excluded by the test below. "-16" shows the blocked-account dialog or, for
     * request type "F01.24", clears login data and toasts. Any other code such as "-5" reaches
     * requestServerResponseResultFailure with "-5" as errorMsg. The -26 and -16 branches call no
     * delegate method.
     */
    private void handleServerSuccess(String responseString) {
        System.out.println("\r\n\r\n CommonRequestWrap : " + responseString);
        CommonResultBody resultBody = InterfaceResultParser.getResultBodyFromJson(requestType, responseString);

        if (resultBody != null) {

            ResultHeaderVo resultVo = resultBody.getHeader();
            if (resultVo != null) {
                String result = resultVo.getResult();

                if ("1".equals(result)) {
                    commonRequestWrapDelegate
                            .requestSuccess(resultBody);
                } else if ("-26".equals(result)) {
                    // 服务器session过期等公共处理
                    if (requestType != "F01.42" && !requestType.equals("F01.36")) {
                        String error = "登录已过期，请重新登录";
                        showLoginDialog(error, "-26", true);
                    }

                } else if ("-16".equals(result)) {
                    String error = "已封号";
                    if (requestType != "F01.42") {
                        // This request type clears stored login data and shows the message as a
                        // toast, leaving the current screen open, instead of the dialog path that
                        // finishes the activity.
                        if (requestType.equals("F01.24")) {
                            LoginUtil.clearUserLoginInfo(cxt,
                                    PrefUtil.getInstance(cxt));
                            Toast.makeText(cxt,
                                    error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showLoginDialog(error, "-16", false);
                        }
                    }

                } else {
                    commonRequestWrapDelegate
                            .requestServerResponseResultFailure(cxt, result);

                }
                // Returning keeps a response with a header from also being reported as a network
                // error.
                return;
            }

        }

        // Reached when the text does not parse to a body with a header, including unreadable
        // cached JSON, so it is reported like a connectivity failure.
        commonRequestWrapDelegate.requestNetWorkError(cxt);
    }

}
