/*
 * Holds the login result passed to the game: result, message, game token, time, uid and session
 * id, each a plain string read and written through getters and setters.
 */
package com.welmerio.model;

/**
 * 返回给游戏方的登录结果
 *
 */
public class LoginMessageinfo {
	/**
	 * Stored as a String, unlike the boolean result in LoginMessage, so the code that fills it
	 * chooses the text form.
	 */
	private String result;
	private String msg;
	private String gametoken;
	private String time;
	private String uid;
	private String sessid;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getGametoken() {
		return gametoken;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}
}
