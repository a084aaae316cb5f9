/*
 * Holds a user nickname that can only be read back through its getter.
 */
package com.google.gson.test;

public class UserVo {

	private String nickname;

	public String getNickname() {
		return nickname;
	}
}
