/*
 * Downloads one file with parallel HTTP range requests. First it asks for the total length,
 * preallocates the target file, splits it into threadCount contiguous blocks and starts one thread
 * per block. Each thread writes its bytes at its own offset and sends a progress message per
 * buffer. doDownload blocks in join until every thread ends, then, if any step failed, dismisses
 * the dialog on the handler's thread. Because it does network work and blocks, it must run off the
 * main thread.
 */
package com.vallaria.beauty.utils.soft.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载新版本安装包，每个线程下载一段，通过handler报告进度(what=1: index, step, fileLength)
 */
public class MtDownloader {
	/**
	 * Checked before each buffer read, so setting it from another thread ends every block early
	 * and leaves a partial file.
	 */
	public volatile boolean stopping = false;
	private String url;
	private int threadCount;
	private String filePath;
	private Handler handler;
	private Dialog dialog;
	/**
	 * Written from worker threads and read after join, hence volatile.
	 */
	private volatile boolean failed = false;

	public MtDownloader(String url, int threadCount, String filePath, Handler handler, Context ctx, Dialog dialog) {
		this.url = url;
		this.threadCount = threadCount;
		this.filePath = filePath;
		this.handler = handler;
		this.dialog = dialog;
	}

	/**
	 * 阻塞直到所有线程结束
	 */
	public void doDownload() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			final int fileLength = conn.getContentLength();
			conn.disconnect();
			if (fileLength <= 0) {
				throw new IOException("no content length: " + url);
			}
			RandomAccessFile file = new RandomAccessFile(filePath, "rw");
			// Sizing the file up front lets each thread seek to its offset before earlier blocks
			// exist.
			file.setLength(fileLength);
			file.close();
			// Ceiling division: 1000 bytes over 3 threads gives block 334 and ranges 0-333,
			// 334-667 and 668-999.
			int block = (fileLength + threadCount - 1) / threadCount;
			Thread[] threads = new Thread[threadCount];
			for (int i = 0; i < threadCount; i++) {
				final DownloadBean bean = new DownloadBean();
				bean.index = i;
				bean.starPos = i * block;
				// endPos is inclusive, matching HTTP Range. With 5 bytes and 4 threads, block is 2
				// and the last range is 6-5, which the start <= end check below skips.
				bean.endPos = Math.min(fileLength, bean.starPos + block) - 1;
				threads[i] = new Thread() {
					public void run() {
						try {
							if (bean.starPos <= bean.endPos) {
								download(bean, fileLength);
							}
						} catch (IOException e) {
							e.printStackTrace();
							failed = true;
						}
					}
				};
				threads[i].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		// The dismiss is posted to the handler's thread, since this method runs on a background
		// thread.
		if (failed && dialog != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	private void download(DownloadBean bean, int fileLength) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Range", "bytes=" + bean.starPos + "-" + bean.endPos);
		InputStream in = conn.getInputStream();
		// Each thread opens its own RandomAccessFile, so one thread's seek and writes never move
		// another's file position.
		RandomAccessFile out = new RandomAccessFile(filePath, "rw");
		out.seek(bean.starPos);
		byte[] buffer = new byte[8192];
		int len;
		try {
			while (!stopping && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				bean.amount += len;
				Message msg = handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putInt("index", bean.index);
				// step is this thread's cumulative byte count, not the whole file's. The receiver
				// must sum the latest step across indexes to get overall progress.
				data.putInt("step", bean.amount);
				data.putInt("fileLength", fileLength);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} finally {
			// The file, stream and connection are closed even on a read error or a stop request.
			out.close();
			in.close();
			conn.disconnect();
		}
	}
}
