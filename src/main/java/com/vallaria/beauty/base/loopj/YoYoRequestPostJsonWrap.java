package com.vallaria.beauty.base.loopj;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garrilix.androidnetwork.requestwrap.RequestPostJsonWrapBase;
import com.garrilix.androidnetwork.util.ChannelCode;
import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class YoYoRequestPostJsonWrap extends RequestPostJsonWrapBase {
	
	/**
	 * Builds the header part of every JSON post. The token header is added only when a non-empty
	 * token is stored, so requests made before login carry no token key.
	 */
	public static HashMap<String, String> generateHeaderMap(Context cxt, String requestType){
		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("reqtype", requestType);
		headerMap.put("src", ChannelCode.getChannelCode(cxt));
		String token = PrefUtil.getInstance(cxt).getString("USER_ACCESS_TOKEN", null);
		if(!StringUtil.isEmpty(token)){
			headerMap.put("token", token);  
		}
		headerMap.put("version", StringUtil.getVersionName(cxt));
		headerMap.put("imei", DeviceInfoUtil.getIMEI(cxt));
		
		return headerMap;
	}
	
	/**
	 * The header and body maps each become a JSON object, and both are wrapped into one post body.
	 * The third part is passed as null.
	 */
	public static StringEntity generateCommonPostEntity(HashMap<String, String> headerMap,
			HashMap<String, String> bodyMap) {
		JsonObject headerJson = generateRequestPartJson(headerMap);
		JsonObject bodyJson = generateRequestPartJson(bodyMap);
		JsonObject postBody = generateRequestPostJson(headerJson, bodyJson, null);
		return generateRequestEntity(postBody);
	}
	
	private static StringEntity generateRequestEntity(JsonObject postJson){
		StringEntity stringEntity = null;
		try {
			// The JSON text is encoded as UTF-8 and sent with an application/json content type.
			stringEntity = new StringEntity(postJson.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		return stringEntity;
	}
	
	/**
	 * 文件上传
	 */
	public static String generateUploadPicRequestParams(HashMap<String, String> requestParams){
		// Each map entry becomes one name=value pair, and the result is a UTF-8 URL-encoded
		// string. HashMap order means the parameter order is not fixed. For example, {a=1, b=2}
		// gives a=1&b=2 in either order.
		ArrayList<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        
        return URLEncodedUtils.format(result, HTTP.UTF_8) ;
	}

}
