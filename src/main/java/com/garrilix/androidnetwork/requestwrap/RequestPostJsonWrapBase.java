/*
 * Static helpers turn string maps into Gson objects and assemble them into a request of the form
 * {"header":...,"body":...}. generateRequestPartJson converts one map, giving null for a null map.
 * generateRequestPostJson then places the pager inside the body and adds whichever of header and
 * body are non-null.
 */
package com.garrilix.androidnetwork.requestwrap;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class RequestPostJsonWrapBase {

	/**
	 * 由参数Map生成请求某一部分的Json，Map为null时返回null
	 */
	protected static JsonObject generateRequestPartJson(
			HashMap<String, String> paramsMap) {
		JsonObject requestBodyParams = null;
		if (paramsMap != null) {
			requestBodyParams = new JsonObject();
			// Each value is added as a JSON string; an empty map yields an empty object rather
			// than null.
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				requestBodyParams.addProperty(entry.getKey(), entry.getValue());
			}
		}
		return requestBodyParams;
	}

	/**
	 * 生成请求体Json
	 * @param headerJson 请求头信息
	 * @param bodyRequestJson 请求body
	 * @param pagerJson 分页信息
	 */
	protected static JsonObject generateRequestPostJson(JsonObject headerJson,
			JsonObject bodyRequestJson, JsonObject pagerJson) {

		JsonObject returnJson = new JsonObject();

		if (pagerJson != null) {
			// With a pager but no body, a fresh body is created to hold it, giving
			// {"body":{"pager":{...}}}.
			JsonObject bodyRequest = (bodyRequestJson == null ? new JsonObject()
					: bodyRequestJson);

			// The pager is added to the caller's own body object, so that object is changed as a
			// side effect.
			bodyRequest.add("pager", pagerJson);

			bodyRequestJson = bodyRequest;
		}

		if (headerJson != null) {
			returnJson.add("header", headerJson);
		}
		
		// If header, body and pager are all null, the result is the empty object {}.
		if (bodyRequestJson != null) {
			returnJson.add("body", bodyRequestJson);
		}

		return returnJson;
	}
}
