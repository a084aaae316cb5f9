/*
 * Posts a fixed JSON request with a header block and a body block through a Commons HttpClient
 * with connect and socket timeouts. It prints the raw response, then maps it with Gson onto
 * UserBody and prints the nickname of its body. The server base comes from the beauty.server
 * system property, with a built-in default.
 */
package com.google.gson.test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class Test {

	public static void main(String[] args) {
	
			Gson gson = new Gson();
			PostMethod method = new PostMethod(System.getProperty("beauty.server", "http://203.0.113.10:8099") + "/openapi");
			method.setRequestBody("{\"header\":{\"src\":\"1001\",\"request_type\":\"F00.00.01.04\",\"version\":\"2.2.0\"},\"body\":{\"mobile\":\"13800000000\",\"imei\":\"IMEI_PLACEHOLDER\",\"lbs\":\"\",\"passwd\":\"PASSWORD_PLACEHOLDER\"}}");
			
			//一个管理多线程connection管理器
			MultiThreadedHttpConnectionManager connectionManger = new MultiThreadedHttpConnectionManager();
			//用来进行连接管理器的配置
			HttpConnectionManagerParams params = new HttpConnectionManagerParams();
			//设置链接超时
			params.setConnectionTimeout(3000);
			//设置socket超时
			params.setSoTimeout(3000);
			//为管理器设置参数
			connectionManger.setParams(params);
			//把管理器设置到HttpClient
			HttpClient http = new HttpClient(connectionManger);
			
			method.setRequestHeader("Connection", "keep-alive");
			method.setRequestHeader("Keep-Alive", "300");
			try {
				http.executeMethod(method);
				// The anonymous TypeToken subclass captures UserBody as a Type for fromJson.
				Type type = new TypeToken<UserBody>(){}.getType();
				String ret = method.getResponseBodyAsString();
				System.out.println(ret);
				UserBody body = gson.fromJson(ret,type); 
				// A response without a body field leaves getBody null. The resulting exception is
				// printed by the catch, like any transport or parse failure.
				System.out.println(body.getBody().getNickname());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}

}
