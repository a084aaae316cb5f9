/*
 * Sends paging requests as POSTs with a JSON content type through the shared AsyncHttpClient, so
 * they use its timeout. Responses reach the given handler asynchronously.
 */
package com.garrilix.androidcommonpaginglibrary.loopj;

import android.content.Context;

import com.garrilix.androidnetwork.requestwrap.RequestClientFactory;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

public class PagingRequestClient {

	/**
	 * 以Json请求体POST分页请求
	 */
	public static void post(Context context, String url, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		// The entity must already hold the JSON body; this call only sets the content type.
		RequestClientFactory.getInstance().post(context, url, entity,
				"application/json", responseHandler);
	}
}
