/*
 * Holds the server base addresses and posts requests through the shared RequestClientFactory
 * client. JSON entities go to the data interface address, and form parameters go to the image
 * address as a query string. The cache-aware overload first hands any stored response for the
 * handler's key to the handler, then posts anyway.
 */
package com.vallaria.beauty.base.loopj;

import android.content.Context;
import android.text.TextUtils;

import com.garrilix.androidnetwork.requestwrap.RequestClientFactory;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.handler.AsyncHttpResponseHandler;
import com.vallaria.beauty.utils.ResponseCachePolicy;

import org.apache.http.HttpEntity;

public class RequestClient {

    /**
     * Read from the beauty.server system property with a built-in default; if the property is S,
     * the data address becomes S + "/openapi".
     */
    public static final String BASE_URL = System.getProperty("beauty.server", "https://app.service.example");

    public static final String BASE_DATA_INTERFACE_URL = BASE_URL + "/openapi";

    public static final String BASE_IMG_INTERFACE_URL = BASE_URL + "/img";

    /**
     * Reads the same property with its own default, so when the property is set this becomes that
     * value plus "/", on the same host as BASE_URL.
     */
    public static final String BASE_HTML_URL = System.getProperty("beauty.server", "http://template.service.example") + "/";

    public static final String SHARE_URL = BASE_HTML_URL + "mrmy.html";

    /**
     * The query string is appended after "?" as given, so urlParams must already be encoded, e.g.
     * by generateUploadPicRequestParams.
     */
    public static void post(Context context, RequestParams params, String urlParams, final AsyncHttpResponseHandler responseHandler) {

        RequestClientFactory.getInstance().post(getBaseImgInterfaceUrlWithParams(urlParams), params, responseHandler);
    }

    public static void post(Context context, HttpEntity entity, ResponseHandlerInterface responseHandler) {

        RequestClientFactory.getInstance().post(context, getBaseDataInterfaceUrl(), entity, "application/json", responseHandler);
    }

    // 针对缓存的post方法
    public static void post(Context context, HttpEntity entity, TextHttpResponseCacheHandler responseHandler) {

        // 先将获取到的缓存数据，返回给调用方
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
        // Java picks this overload only when the handler's static type is
        // TextHttpResponseCacheHandler; otherwise the entity overload above runs and no cache is
        // read. The stored copy is delivered before the POST starts, so the handler can see old
        // data first and the fresh response later.
        String cacheJsonStr = cachePolicy.getResponseCacheData(responseHandler.getRequestUrl(), responseHandler.getPage());
        if (!TextUtils.isEmpty(cacheJsonStr)) {
            responseHandler.returnCacheJson(cacheJsonStr);
        }

        RequestClientFactory.getInstance().post(context, getBaseDataInterfaceUrl(), entity, "application/json", responseHandler);
    }

    public static String getBaseDataInterfaceUrl() {

        return BASE_DATA_INTERFACE_URL;
    }

    public static String getBaseImgInterfaceUrl() {

        return BASE_IMG_INTERFACE_URL;
    }

    /**
     * Returns BASE_URL itself, not SHARE_URL.
     */
    public static String getBaseShareInterfaceUrl() {

        return BASE_URL;
    }

    private static String getBaseImgInterfaceUrlWithParams(String urlParams) {
        return BASE_IMG_INTERFACE_URL + "?" + urlParams;
    }
}
