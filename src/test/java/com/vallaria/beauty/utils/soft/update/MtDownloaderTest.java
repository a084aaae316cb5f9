package com.vallaria.beauty.utils.soft.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MtDownloaderTest {

	@Test
	public void downloadsInRangesAndReportsEachThreadsProgress() throws Exception {
		final byte[] apk = new byte[100001];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/beauty.apk", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = 0, to = apk.length - 1;
				if (range != null) {
					String[] r = range.substring("bytes=".length()).split("-");
					from = Integer.parseInt(r[0]);
					to = Integer.parseInt(r[1]);
				}
				ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
				ex.getResponseBody().write(apk, from, to - from + 1);
				ex.close();
			}
		});
		server.start();
		final int[] steps = new int[3];
		final int[] total = new int[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				steps[msg.getData().getInt("index")] = msg.getData().getInt("step");
				total[0] = msg.getData().getInt("fileLength");
			}
		};
		File target = File.createTempFile("beauty", ".apk");
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/beauty.apk";
			new MtDownloader(url, 3, target.getAbsolutePath(), handler, null, null).doDownload();
		} finally {
			server.stop(0);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		assertEquals(apk.length, total[0]);
		assertEquals(apk.length, steps[0] + steps[1] + steps[2]);
		assertEquals(3, Arrays.stream(steps).filter(s -> s > 0).count());
	}
}
