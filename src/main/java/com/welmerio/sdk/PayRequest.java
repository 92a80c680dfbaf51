/*
 * Holds one payment order in a shared singleton and turns the payment SDK's asynchronous replies
 * into Android Handler messages. handleData stores the order and the reply handler, then
 * initRequest fetches pay configuration or CenterToPayRequest submits the payment through WZSDK.
 * Each listener decides success or failure from the returned object and posts a numeric message
 * code with either that object or an error text.
 */
package com.welmerio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.model.PayConfig;
import com.welmerio.model.PayMsg;

public class PayRequest {
	private static PayRequest instance;
	private Context context;
	private int appId;
	private String ver;
	private String appKey = "";
	private String paytarget;
	private String serverId = "";
	private String billNo = "";
	private String amount = "";
	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	private String paychar;
	private Handler handler;
	private String isTest = "";
	private String rolename;
	private String level;
	private String onlyPay = "";
	private String roleid;
	private String cardType = "";
	private String pt = "";
	private String pw;

	private PayRequest() {
	}

	/**
	 * Lazily creates one shared instance with no locking, so every caller reads and overwrites the
	 * same order fields.
	 */
	public static PayRequest get() {
		if (instance == null) {
			instance = new PayRequest();
		}
		return instance;
	}
	
	/**
	 * Call this before either request method, since both read context, handler and the order
	 * fields stored here; each call replaces the previous order's values.
	 */
	public void handleData(Context context, int appId, String appKey, String ver, String billNo, String uid,
			String amount, String paytarget, String paychar, String serverId, String extraInfo, String subject,
			String isTest, String rolename, String level, String gameuid, String roleid, String pw, Handler handler) {
		this.context = context;
		this.appId = appId;
		this.ver = ver;
		this.appKey = appKey;
		this.paytarget = paytarget;
		this.serverId = serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.paychar = paychar;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest = isTest;
		this.handler = handler;
		this.rolename = rolename;
		this.level = level;
		this.roleid = roleid;
		this.pw = pw;
	}

	/**
	 * Posts data to the callback's thread with the given what code; callback must be non-null or
	 * obtainMessage throws.
	 */
	public static void sendData(int num, Object data, Handler callback) {
		Message msg = callback.obtainMessage();
		msg.what = num;
		msg.obj = data;
		msg.sendToTarget();
	}

	public void initRequest(final ApiAsyncTask task) {
		WZSDK.get().startGetPay(context, appId, appKey, ver, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object object) {
				PayConfig pConfig = (PayConfig)object;
				// A true result sends the PayConfig itself as code 6; a false result or a network
				// error both send text as code 7.
				if (pConfig.isResult()) {
					sendData(6, object, handler);
				}else {
					// Concatenating with "" turns a null message into the text "null" instead of a
					// null obj.
					sendData(7, ""+pConfig.getMsg(), handler);
				}
			}
			
			@Override
			public void onError(int status) {
				sendData(7, "网络连接失败，请检查您的网络连接", handler);
			}
		});
	}
	
	public void CenterToPayRequest(final ApiAsyncTask task) {
		WZSDK.get().startCenterToPay(context, appId, appKey, ver, uid, amount, paytarget, paychar, pw, billNo, extraInfo, subject, serverId, isTest, rolename, level, roleid, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object object) {
				// Target "5" success posts code 8 and any other target posts 18, while every
				// failure shares code 9; paytarget must be non-null or equals throws.
				if (paytarget.equals("5")) {
					PayMsg paMsg = (PayMsg)object;
					if (paMsg.getResult()) {
						sendData(8, object, handler);
					}else {
						sendData(9, ""+paMsg.getMsg(), handler);
					}
				} else {
					PayMsg paMsg = (PayMsg)object;
					if (paMsg.getResult()) {
						sendData(18, object, handler);
					}else {
						sendData(9, ""+paMsg.getMsg(), handler);
					}
				}
			}
			
			@Override
			public void onError(int status) {
				sendData(9, "网络连接失败，请检查您的网络连接", handler);
			}
		});
	}
}
