/*
 * Tells the base cache policy which responses to store and where to store them. isNeedCache
 * approves only three fixed request identifiers, and only for page 1. getCacheFilePath names each
 * cache file by the MD5 of the identifier joined to the page number, inside the app cache
 * directory. getInstance creates one shared instance on first use.
 */
package com.vallaria.beauty.utils;

import com.garrilix.androidnetwork.jsoncache.ResponseCachePolicyBase;
import com.vallaria.beauty.global.AppGlobal;

import java.io.File;

public class ResponseCachePolicy extends ResponseCachePolicyBase {
	
	private static ResponseCachePolicy responseCachePolicy;
	
	public static ResponseCachePolicy getInstance() {
		if (responseCachePolicy == null) {
			responseCachePolicy = new ResponseCachePolicy();
		}
		return responseCachePolicy;
	}
	
	@Override
	protected boolean isNeedCache(String requestUrl, int page) {
		if (!com.garrilix.androidnetwork.util.StringUtil.isEmpty(requestUrl) &&
				("F01.41".equals(requestUrl) ||
						"F01.60".equals(requestUrl) || "F01.47".equals(requestUrl)) && page == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 根据url和参数生成文件名
	 */
	@Override
	public String getCacheFilePath(String requestUrl, int page) {
		// The page number is appended as text before hashing, e.g. "F01.41" with page 1 hashes
		// "F01.411", so each page maps to its own file.
		String fileName = Md5Encode.getMD5(requestUrl + page);
		return AppGlobal.CACHE_DIR + File.separator + fileName;
	}
}
