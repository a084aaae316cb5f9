/*
 * Caches response bodies in files, one file per request URL and page. Subclasses decide which
 * requests are cached and where the file lives. Reads decode the whole file as UTF-8 and writes
 * replace it, so reads and writes must map the same URL and page to the same path. I/O errors only
 * print a stack trace and give null or no write.
 */
package com.garrilix.androidnetwork.jsoncache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接口返回数据的文件缓存
 */
public abstract class ResponseCachePolicyBase {

	protected abstract boolean isNeedCache(String requestUrl, int page);

	protected abstract String getCacheFilePath(String requestUrl, int page);

	/**
	 * 读取缓存，没有时返回null
	 */
	public String getResponseCacheData(String requestUrl, int page) {
		if (!isNeedCache(requestUrl, page)) {
			return null;
		}
		File file = new File(getCacheFilePath(requestUrl, page));
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the file length. The loop is needed because one read may
			// return fewer bytes than asked; at end of stream it stops, and only the bytes
			// actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 缓存返回数据
	 */
	public void cacheResponseData(String requestUrl, int page, byte[] data) {
		if (!isNeedCache(requestUrl, page) || data == null) {
			return;
		}
		File file = new File(getCacheFilePath(requestUrl, page));
		// Parent directories are created first, so the first write into a new cache directory can
		// open the file.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// FileOutputStream truncates the file, so an existing cache entry is fully replaced.
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
