/*
 * Builds the JSON POST entity for a paged list request. The first overload turns page number, page
 * size and total row count into a pager map and passes it to the second. The second converts the
 * header, pager and body maps to JSON through the base class and nests the pager under "pager"
 * inside the body. It then prints the result to standard output and wraps it as a UTF-8 entity
 * typed application/json. For page 2, size 20, total 0 and null header and params, the text is
 * {"body":{"pager":...}}, whose pager holds currentPage "2", pagesize "20" and totalRows "0".
 */
package com.garrilix.androidcommonpaginglibrary.loopj;

import com.google.gson.JsonObject;
import com.garrilix.androidnetwork.requestwrap.RequestPostJsonWrapBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class PagingRequestPostJsonWrap extends RequestPostJsonWrapBase {

	/**
	 * 生成简单分页Json的Post请求数据
	 */
	public static StringEntity generateCommonPostEntity(
			HashMap<String, String> headerMap, int currentPage, int paging_page_size, int totalRows,
			HashMap<String, String> paramsMap) {
      
		HashMap<String, String> pageMap = new HashMap<String, String>();
		// Every pager value is sent as a JSON string, so 2 becomes "2", not the number 2.
		pageMap.put("currentPage", String.valueOf(currentPage));
		
		pageMap.put("pagesize", String.valueOf(paging_page_size));
		pageMap.put("totalRows", String.valueOf(totalRows));

		return generateCommonPostEntity(headerMap, pageMap, paramsMap);
	}

	/**
	 * 生成简单分页Json的Post请求数据
	 */
	public static StringEntity generateCommonPostEntity(
			HashMap<String, String> headerMap,
			HashMap<String, String> pagerMap,
			HashMap<String, String> bodyRequestParamsMap) {
		JsonObject headerJson = generateRequestPartJson(headerMap);
		JsonObject pagerJson = generateRequestPartJson(pagerMap);
		JsonObject bodyJson =generateRequestPartJson(bodyRequestParamsMap);
		// The base helper takes the body before the pager, so the argument order differs from this
		// method's parameter order.
		JsonObject postListRequestBody = generateRequestPostJson(headerJson,
				bodyJson, pagerJson);

		System.out.println("\r\npostListRequestBody : "
				+ postListRequestBody.toString());
		StringEntity stringEntity = generateRequestEntity(postListRequestBody);

		return stringEntity;
	}

	/**
	 * 生成请求体
	 */
	private static StringEntity generateRequestEntity(JsonObject postJson) {
		StringEntity stringEntity = null;
		try {
			// Encoding the text as UTF-8 keeps non-ASCII characters in the header or params intact
			// in the request bytes.
			stringEntity = new StringEntity(postJson.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		stringEntity.setContentType(new BasicHeader("Content-Type",
				"application/json"));

		return stringEntity;
	}

}
