// Stand-in for the forked loopj's com.loopj.android.http.handler.AsyncHttpResponseHandler (not served by Maven Central),
// written from its callers: loopj 1.4.8's handler plus the older int onProgress(int, int).
package com.loopj.android.http.handler;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	public void onProgress(int bytesWritten, int totalSize) {
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		onProgress((int) bytesWritten, (int) totalSize);
	}
}
