/*
 * Order reply: a result flag, a message and a payment URL, which is read through getPayUrl.
 */
package com.welmerio.model;

/**
 * 下单返回信息
 *
 */
public class PayMsg {
	private boolean result;
	private String msg;
	private String payurl;

	public boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getPayUrl() {
		return payurl;
	}
}
