/*
 * Payment settings reply: a result flag and message, a conversion rate, a platform-coin balance
 * and the list of payment methods.
 */
package com.welmerio.model;

import java.util.List;

/**
 * 支付配置：兑换比例、平台币余额、支付方式
 *
 */
public class PayConfig {
	private boolean result;
	private String msg;
	private int rate;
	private int money;
	/**
	 * Left null when no list was set.
	 */
	private List<PayData> paylist;

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public int getRate() {
		return rate;
	}

	public int getMoney() {
		return money;
	}

	public List<PayData> getPaylist() {
		return paylist;
	}
}
