/*
 * Builds the JSON POST entities used by the request wraps and the encoded query string for
 * uploads. Each map becomes one JSON part through the base class helpers, and the parts are
 * combined into one post body. That body is printed to standard output and wrapped as a UTF-8
 * entity with an application/json content type.
 */
package com.vallaria.beauty.base.loopj;

import com.google.gson.JsonObject;
import com.garrilix.androidnetwork.requestwrap.RequestPostJsonWrapBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestPostJsonWrap extends RequestPostJsonWrapBase{

	/**公共post请求的entity
	 * @param headerMap
	 * @param bodyMap
	 * @return
	 */
	public static StringEntity generateCommonPostEntity(HashMap<String, String> headerMap,HashMap<String, String> bodyMap){
		
		JsonObject headerJson = generateRequestPartJson(headerMap);
		JsonObject bodyJson = generateRequestPartJson(bodyMap);
		// The two-map form passes null as the third part, which the three-map form fills with the
		// pager JSON.
		JsonObject postBody = generateRequestPostJson(headerJson,bodyJson,null);
		
		System.out.println("\r\n Common postBody : " + postBody.toString());
		return generateRequestEntity(postBody);
	}
	
	/**公共post请求的entity
	 * @param headerMap
	 * @param pagerMap
	 * @param bodyMap
	 * @return
	 */
	public static StringEntity generateCommonPostEntity(HashMap<String, String> headerMap,HashMap<String, String> pagerMap,HashMap<String, String> bodyMap){
		
		JsonObject headerJson = generateRequestPartJson(headerMap);
		JsonObject pagerJson = generateRequestPartJson(pagerMap);
		JsonObject bodyJson = generateRequestPartJson(bodyMap);
		JsonObject postBody = generateRequestPostJson(headerJson,bodyJson,pagerJson);
		
		System.out.println("\r\n Common postBody : " + postBody.toString());
		return generateRequestEntity(postBody);
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the catch only satisfies the checked
	 * exception.
	 */
	private static StringEntity generateRequestEntity(JsonObject postJson){
		
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(postJson.toString(),"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		stringEntity.setContentType(new BasicHeader("Content-Type","application/json"));
		
		return stringEntity;
		
	}

	/**
	 * Form-encodes each entry as key=value joined by "&", e.g. {"name": "a b"} gives "name=a+b";
	 * the order follows HashMap iteration, so it is not fixed.
	 */
	public static String generateUploadPicRequestParams(HashMap<String, String> requestParams) {
		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		for (Map.Entry<String, String> entry : requestParams.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(),
					entry.getValue()));
		}
		
		return URLEncodedUtils.format(params, "UTF-8");

	}
 }
