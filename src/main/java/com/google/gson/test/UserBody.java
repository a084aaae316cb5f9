/*
 * Gson mapping target for a response whose body object becomes a UserVo.
 */
package com.google.gson.test;

public class UserBody {

	private UserVo body;

	public UserVo getBody() {
		return body;
	}

	public void setBody(UserVo body) {
		this.body = body;
	}
}
