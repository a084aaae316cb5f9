/*
 * Starts a BackendServer and points the beauty.server property at its address. It then registers a
 * user through three /openapi requests (F01.19, F01.20, F01.21) and sets the user's nickname.
 * Finally it runs Test.main and checks that the last line printed is that nickname. Standard
 * output goes into a buffer for the whole test, because the code that F01.20 needs is read back
 * from what was printed after F01.19.
 */
package com.google.gson.test;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

public class TestAgainstStandInTest {

	@org.junit.Test
	public void printsTheNicknameOfAUserRegisteredInTheStandIn() throws Exception {
		// start is given 0, and every later address comes from getBaseUrl rather than from a fixed
		// port.
		BackendServer server = BackendServer.start(0);
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each print reach the buffer at once, and UTF-8 matches the
		// toString("UTF-8") reads so the Chinese nickname survives.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setProperty("beauty.server", server.getBaseUrl());
		try {
			post(server, "F01.19", null, "{\"mobile\":\"13800000000\"}");
			Matcher code = Pattern.compile("13800000000: code (\\d+)").matcher(out.toString("UTF-8"));
			// If nothing matched, group(1) below throws IllegalStateException and the test stops
			// there.
			code.find();
			String token = post(server, "F01.20", null, "{\"mobile\":\"13800000000\",\"code\":\"" + code.group(1)
					+ "\",\"passwd\":\"PASSWORD_PLACEHOLDER\"}").getAsJsonObject("body").get("token").getAsString();
			post(server, "F01.21", token, "{\"nickname\":\"小雅\",\"sex\":null}");
			// Drops everything printed during setup, so only Test.main's output is checked.
			out.reset();
			Test.main(new String[0]);
		} finally {
			// These run even when a step fails, so later tests get the real console, no leftover
			// server address and a stopped server.
			System.setOut(console);
			System.clearProperty("beauty.server");
			server.stop();
		}
		// trim drops the final newline; the last element of the split is the last printed line,
		// and the second trim removes any \r.
		String[] lines = out.toString("UTF-8").trim().split("\n");
		assertEquals("小雅", lines[lines.length - 1].trim());
	}

	/**
	 * Wraps the body in {"header":{"reqtype","token"},"body":...}, sending a null token as an
	 * empty string. The body is pasted in raw, so it must already be JSON. Any answer whose
	 * header.result is not "1" fails the test here.
	 */
	private static JsonObject post(BackendServer server, String type, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/openapi").openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(("{\"header\":{\"reqtype\":\"" + type + "\",\"token\":\"" + (token == null ? "" : token) + "\"},\"body\":" + body + "}")
				.getBytes("UTF-8"));
		o.close();
		JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
		assertEquals("1", answer.getAsJsonObject("header").get("result").getAsString());
		return answer;
	}
}
