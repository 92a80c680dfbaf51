/*
 * One payment method: a code string and its display name.
 */
package com.welmerio.model;

/**
 * 支付方式
 *
 */
public class PayData {
	private String paychar;
	private String payname;

	public String getPaychar() {
		return paychar;
	}

	public String getPayname() {
		return payname;
	}
}
