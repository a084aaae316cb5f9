/*
 * Checks that InterfaceResultParser turns a server reply into the body class picked by the request
 * type string, both through the paged parser (ResponseBodyBase) and the plain parser
 * (CommonResultBody). Each test builds the header/body envelope with response() and reads back
 * typed fields. It also pins how result codes are rewritten: "1", "-16" and "-26" come back
 * unchanged, other known codes become messages, and unknown codes or a missing result become one
 * generic message. The paged parser answers null for an unknown request type or a reply that is
 * not JSON.
 */
package com.vallaria.beauty.base.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.WelfareVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.LoginBody;
import com.vallaria.beauty.vo.body.WelfareBody;
import com.vallaria.beauty.vo.listvo.WelfareListVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterfaceResultParserTest {

	/**
	 * The result is wrapped in quotes but the body is pasted in raw, so body must already be JSON
	 * text; response("1", "{}") gives {"header":{"result":"1"},"body":{}}.
	 */
	private static String response(String result, String body) {
		return "{\"header\":{\"result\":\"" + result + "\"},\"body\":" + body + "}";
	}

	@Test
	public void pagedResponseBecomesTheBodyClassOfItsRequestType() {
		// The pager values are strings, and the body mixes the "active" array with the scalar
		// "account", so the test can check that each part lands in its own place.
		String json = response("1", "{\"pager\":{\"currentPage\":\"2\",\"pagesize\":\"10\",\"totalRows\":\"12\"},"
				+ "\"account\":\"350\",\"active\":[{\"id\":5,\"type\":1,\"title\":\"面膜\",\"status\":\"2\"},{\"id\":6,\"type\":2}]}");

		ResponseBodyBase body = InterfaceResultParser.getResponseBodyFromJson("F01.37", json);

		assertTrue(body instanceof WelfareBody);
		assertEquals("1", body.getHeader().getResult());
		assertEquals("2", body.getPager().getCurrentPage());
		assertEquals("12", body.getPager().getTotalRows());
		// Both entries of "active" become list items, including the second one, which carries only
		// id and type.
		assertEquals(2, body.getList().size());
		WelfareVo first = (WelfareVo) body.getList().get(0);
		assertEquals(1, first.getType());
		assertEquals("面膜", first.getTitle());
		// The non-list fields of the body are held apart from the list, in a WelfareListVo
		// returned by getBody().
		assertEquals("350", ((WelfareListVo) body.getBody()).getAccount());
	}

	@Test
	public void plainResponseBecomesTheBodyClassOfItsRequestType() {
		String json = response("1", "{\"userid\":\"42\",\"token\":\"t0k\",\"nickname\":\"小美\",\"skin\":3,"
				+ "\"siginin\":0,\"xhost\":\"127.0.0.1\",\"xport\":5222,\"xdomain\":\"beauty\",\"degree\":\"0\"}");

		CommonResultBody body = InterfaceResultParser.getResultBodyFromJson("F01.24", json);

		LoginVo vo = ((LoginBody) body).getBody();
		// userid is sent as the string "42" but read back as the int 42, so the parser converts
		// it.
		assertEquals(42, vo.getUserid());
		assertEquals("t0k", vo.getToken());
		assertEquals(5222, vo.getXport());
		assertEquals("beauty", vo.getXdomain());
		assertEquals("1", body.getHeader().getResult());
		// "F01.30" gives the base CommonResultBody class itself, not a subclass, while the paged
		// parser answers null for an unknown type instead.
		assertEquals(CommonResultBody.class, InterfaceResultParser.getResultBodyFromJson("F01.30", response("1", "{}")).getClass());
	}

	@Test
	public void resultCodesBecomeMessagesExceptSuccessBannedAndExpired() {
		assertEquals("-16", InterfaceResultParser.getResultBodyFromJson("F01.24", response("-16", "{}")).getHeader().getResult());
		assertEquals("-26", InterfaceResultParser.getResponseBodyFromJson("F01.41", response("-26", "{}")).getHeader().getResult());
		// "-16" and "-26" above keep their raw code, while "-17", "-14" and "-3" are replaced by
		// text; "-14" is checked under "F01.06".
		assertEquals("密码错误", InterfaceResultParser.getResultBodyFromJson("F01.24", response("-17", "{}")).getHeader().getResult());
		assertEquals("至少保留3个圈子", InterfaceResultParser.getResultBodyFromJson("F01.06", response("-14", "{}")).getHeader().getResult());
		assertEquals("无效请求", InterfaceResultParser.getResponseBodyFromJson("F01.37", response("-3", "{}")).getHeader().getResult());
		// A code with no message and a header with no result at all both fall back to the same
		// text.
		assertEquals("请求失败", InterfaceResultParser.getResultBodyFromJson("F01.02", response("-99", "{}")).getHeader().getResult());
		assertEquals("请求失败", InterfaceResultParser.getResultBodyFromJson("F01.02", "{\"header\":{}}").getHeader().getResult());
	}

	@Test
	public void pagedParserGivesNullForUnknownTypeOrBrokenJson() {
		assertNull(InterfaceResultParser.getResponseBodyFromJson("F01.99", response("1", "{}")));
		assertNull(InterfaceResultParser.getResponseBodyFromJson("F01.37", "<html>502</html>"));
		assertNull(InterfaceResultParser.getResponseBodyFromJson("F01.37", ""));
	}
}
