/*
 * Posts an "F01.42" request with type, cid and mid, plus one optional field that the overload
 * chooses: main, lid, word or none. Each call creates its own inner delegate, which reads the
 * listener field of the enclosing instance. Success maps to loadSuccess, and every failure path
 * maps to loadFail. With the context-only constructor the listener stays null and results are
 * ignored.
 */
package com.vallaria.beauty.utils;

import android.content.Context;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.vo.base.CommonResultBody;

import java.util.HashMap;

public class LoadWatchCountUtil {

	public interface LoadWatchSucessDel {
		void loadSuccess();
		void loadFail();
	}

	/**
	 * Null when the context-only constructor is used, so each callback below checks it before
	 * calling.
	 */
	private LoadWatchSucessDel loadWatchSucessDel;

	private Context context;

	public LoadWatchCountUtil(Context context, LoadWatchSucessDel loadWatchSucessDel) {
		this.context = context;
		this.loadWatchSucessDel = loadWatchSucessDel;
	}

	public LoadWatchCountUtil(Context context) {
		this.context = context;
	}

	/**
	 * Adds main as an extra string field, so main 1 puts "main":"1" next to type, cid and mid.
	 */
	public void getWatchCount(int cid, int mid, int type, int main) {
		WatchRequestWrapImpl wrwi = new WatchRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", String.valueOf(type));
		bodyMap.put("cid", String.valueOf(cid));
		bodyMap.put("mid", String.valueOf(mid));
		bodyMap.put("main", String.valueOf(main));
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.42", bodyMap, R.string.loading_tips, wrwi);
		requestWrap.postCommonRequest();
	}

	/**
	 * Sends only the three shared fields, with no extra key.
	 */
	public void getWatchCount(int cid, int mid, int type) {
		WatchRequestWrapImpl wrwi = new WatchRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", String.valueOf(type));
		bodyMap.put("cid", String.valueOf(cid));
		bodyMap.put("mid", String.valueOf(mid));
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.42", bodyMap, R.string.loading_tips, wrwi);
		requestWrap.postCommonRequest();
	}

	/**
	 * The long lid is sent as its decimal string, so 12345 becomes "12345".
	 */
	public void getWatchCount(int cid, int mid, int type, long lid) {
		WatchRequestWrapImpl wrwi = new WatchRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", String.valueOf(type));
		bodyMap.put("cid", String.valueOf(cid));
		bodyMap.put("mid", String.valueOf(mid));
		bodyMap.put("lid", String.valueOf(lid));
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.42", bodyMap, R.string.loading_tips, wrwi);
		requestWrap.postCommonRequest();
	}

	/**
	 * Puts word into the body as given, with no conversion, unlike the numeric fields.
	 */
	public void getWatchCount(int cid, int mid, int type, String word) {
		WatchRequestWrapImpl wrwi = new WatchRequestWrapImpl();
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("type", String.valueOf(type));
		bodyMap.put("cid", String.valueOf(cid));
		bodyMap.put("mid", String.valueOf(mid));
		bodyMap.put("word", word);
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.42", bodyMap, R.string.loading_tips, wrwi);
		requestWrap.postCommonRequest();
	}

	/**
	 * An inner class rather than a static one, so that it can reach loadWatchSucessDel of the
	 * instance that sent the request.
	 */
	class WatchRequestWrapImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			if(loadWatchSucessDel != null){
				loadWatchSucessDel.loadSuccess();
			}
		}

		@Override
		public void requestServerFailure() {
			if(loadWatchSucessDel != null){
				loadWatchSucessDel.loadFail();
			}
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			if(loadWatchSucessDel != null){
				loadWatchSucessDel.loadFail();
			}
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			if(loadWatchSucessDel != null){
				loadWatchSucessDel.loadFail();
			}
		}

	}

}
