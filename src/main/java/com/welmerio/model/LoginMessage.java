/*
 * Holds the server's reply to a login or registration: a success flag and message, the account's
 * uid, name and password, a game token, a time value and three URLs.
 */
package com.welmerio.model;

/**
 * 登录、注册返回信息
 *
 */
public class LoginMessage {
	/**
	 * Only getters exist, so every field keeps its default (false or null) unless something
	 * outside writes the private fields directly.
	 */
	private boolean result;
	private String msg;
	private String uid;
	private String uname;
	private String pwd;
	private String gametoken;
	private String time;
	private String userurl;
	private String orderurl;
	private String libaourl;

	public boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}

	public String getGametoken() {
		return gametoken;
	}

	public String getTime() {
		return time;
	}

	public String getUserurl() {
		return userurl;
	}

	public String getOrderurl() {
		return orderurl;
	}

	public String getLibaourl() {
		return libaourl;
	}
}
