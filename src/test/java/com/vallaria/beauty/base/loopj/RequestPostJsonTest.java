/*
 * Checks how request bodies are built and sent. generateCommonPostEntity wraps a header map from
 * YoYoRequestPostJsonWrap.generateHeaderMap and a body map into a JSON StringEntity with "header"
 * and "body" objects, and the header's token is read from the USER_ACCESS_TOKEN preference saved
 * beforehand through PrefUtil. The paged variant puts a pager object inside "body". The last test
 * posts such an entity over real HTTP to a local HttpServer with PagingRequestClient and idles the
 * main looper until the response handler fires, then checks both what the server received and what
 * the handler got.
 */
package com.vallaria.beauty.base.loopj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garrilix.androidcommonpaginglibrary.loopj.PagingRequestClient;
import com.garrilix.androidcommonpaginglibrary.loopj.PagingRequestPostJsonWrap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.handler.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vallaria.beauty.utils.PrefUtil;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestPostJsonTest {

	/**
	 * Robolectric's application, used as the context for PrefUtil and for building the header map.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the entity as UTF-8 text and parses it; fails if the text is not a JSON object.
	 */
	private static JsonObject json(StringEntity entity) throws Exception {
		return JsonParser.parseString(EntityUtils.toString(entity, "UTF-8")).getAsJsonObject();
	}

	@Test
	public void plainRequestCarriesHeaderAndBodyWithoutPager() throws Exception {
		// Must be saved before generateHeaderMap runs, since the token is read while the header is
		// built.
		PrefUtil.getInstance(app).addString("USER_ACCESS_TOKEN", "tok-1");
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("mobile", "13800000000");
		body.put("passwd", "secret");

		StringEntity entity = RequestPostJsonWrap.generateCommonPostEntity(
				YoYoRequestPostJsonWrap.generateHeaderMap(app, "F01.24"), body);

		assertEquals("application/json", entity.getContentType().getValue());
		JsonObject post = json(entity);
		JsonObject header = post.getAsJsonObject("header");
		assertEquals("F01.24", header.get("reqtype").getAsString());
		assertEquals("tok-1", header.get("token").getAsString());
		// src is only checked to be non-empty and version and imei only to be present, as their
		// values come from the running environment.
		assertFalse(header.get("src").getAsString().isEmpty());
		assertTrue(header.has("version"));
		assertTrue(header.has("imei"));
		assertEquals("13800000000", post.getAsJsonObject("body").get("mobile").getAsString());
		assertEquals("secret", post.getAsJsonObject("body").get("passwd").getAsString());
		assertFalse(post.getAsJsonObject("body").has("pager"));
	}

	@Test
	public void headerHasNoTokenWhenLoggedOut() throws Exception {
		// With the preference set to null the header leaves out the token key entirely rather than
		// sending an empty value.
		PrefUtil.getInstance(app).addString("USER_ACCESS_TOKEN", null);

		JsonObject post = json(RequestPostJsonWrap.generateCommonPostEntity(
				YoYoRequestPostJsonWrap.generateHeaderMap(app, "F01.36"), new HashMap<String, String>()));

		assertFalse(post.getAsJsonObject("header").has("token"));
		// An empty body map still yields an empty "body" object, not a missing one.
		assertEquals(0, post.getAsJsonObject("body").size());
	}

	@Test
	public void pagedRequestIsPostedWithPagerInsideBody() throws Exception {
		// Slot 0 holds the request text seen on the server thread, slot 1 the handler's response
		// text or "failure <status>"; an array lets the anonymous classes write to it.
		final String[] received = new String[2];
		// Port 0 lets the system pick a free port, read back through getAddress().getPort() when
		// posting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/openapi", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Copies the request body in 1024-byte chunks until read returns -1 at end of
				// stream (or 0).
				for (int n; (n = in.read(buf)) > 0; ) {
					bytes.write(buf, 0, n);
				}
				received[0] = bytes.toString("UTF-8");
				byte[] answer = "{\"header\":{\"result\":\"1\"},\"body\":{\"name\":\"护肤圈\"}}".getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
				// The length sent is the byte count of the UTF-8 encoding, which differs from the
				// character count because of the non-ASCII name.
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		try {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("reqtype", "F01.09");
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("cid", "3");
			// The numbers 2, 10 and 35 become currentPage, pagesize and totalRows, each sent as a
			// string, as the asserts below show.
			StringEntity entity = PagingRequestPostJsonWrap.generateCommonPostEntity(header, 2, 10, 35, body);

			PagingRequestClient.post(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/openapi", entity,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							received[1] = responseString;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							received[1] = "failure " + statusCode;
						}
					});
			// Waits at most 500 rounds of 10 ms, about 5 seconds; idling the main looper in each
			// round lets callbacks queued on it run, and the loop stops once either callback has
			// filled slot 1.
			for (int i = 0; i < 500 && received[1] == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Stops the server even when posting throws, with no delay for open exchanges.
			server.stop(0);
		}

		JsonObject post = JsonParser.parseString(received[0]).getAsJsonObject();
		assertEquals("F01.09", post.getAsJsonObject("header").get("reqtype").getAsString());
		JsonObject pager = post.getAsJsonObject("body").getAsJsonObject("pager");
		assertEquals("2", pager.get("currentPage").getAsString());
		assertEquals("10", pager.get("pagesize").getAsString());
		assertEquals("35", pager.get("totalRows").getAsString());
		assertEquals("3", post.getAsJsonObject("body").get("cid").getAsString());
		// The pager sits only inside "body", never at the top level.
		assertFalse(post.has("pager"));
		// The handler receives the server's reply text unchanged; a failed request would show here
		// as "failure " plus the status.
		assertEquals("{\"header\":{\"result\":\"1\"},\"body\":{\"name\":\"护肤圈\"}}", received[1]);
	}
}
