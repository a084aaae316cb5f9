// Stand-in for the forked loopj's com.loopj.android.http.handler.TextHttpResponseHandler (not served by Maven Central),
// written from its callers: loopj 1.4.8's text handler plus the cacheHttpResponseText hook called before a success.
package com.loopj.android.http.handler;

import org.apache.http.Header;

public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

	public TextHttpResponseHandler() {
		this(DEFAULT_CHARSET);
	}

	public TextHttpResponseHandler(String encoding) {
		setCharset(encoding);
	}

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public void cacheHttpResponseText(byte[] responseBytes) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		cacheHttpResponseText(responseBytes);
		onSuccess(statusCode, headers, com.loopj.android.http.TextHttpResponseHandler.getResponseString(responseBytes, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		onFailure(statusCode, headers, com.loopj.android.http.TextHttpResponseHandler.getResponseString(responseBytes, getCharset()), throwable);
	}
}
