/*
 * Lazily creates one AsyncHttpClient and shares it; the synchronized getInstance keeps concurrent
 * first calls from creating two clients.
 */
package com.garrilix.androidnetwork.requestwrap;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 共用的AsyncHttpClient
 */
public class RequestClientFactory {

	/**
	 * Milliseconds: 20 * 1000 gives 20 seconds.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
		}
		return client;
	}
}
