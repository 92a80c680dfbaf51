/*
 * Generic server reply holding only a success flag and a message.
 */
package com.welmerio.model;

/**
 * 通用返回信息
 *
 */
public class Msg {
	private boolean result;
	private String msg;

	public boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
