/*
 * Builds endpoint URLs from a host read from the welmerio.host system property, records each
 * endpoint's HTTP method and starts requests. startThreadRequest wraps a URL, listener, parameters
 * and app key in a WZApiTask and starts it.
 */
package com.welmerio.config;

import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.http.WZApiTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口地址配置
 *
 */
public class WebApi {
	//域名定义
	 public static final  String  HOST = System.getProperty("welmerio.host", "https://api.gamesdk.example");
	/**
	 * Maps each endpoint URL to its HTTP method; the static block below marks all ten endpoints as
	 * post. It is public and mutable, so other code can change entries.
	 */
	public static Map<String, String> HttpTypeMap = new HashMap<String, String>();
	/**
	 * These URLs are fixed when the class loads, so setting welmerio.host later does not change
	 * them.
	 */
	public static final String ACTION_INIT = HOST + "/Api/Common/SdkInit";
	public static final String ACTION_UPDATE = HOST + "/Api/Common/SdkUpdate";                                     //版本更新
	public static final String ACTION_SMS = HOST + "/Api/Common/RequestSMS";
	public static final String ACTION_REGISTER  = HOST + "/Api/Common/Register";                              //注册
    public static final String ACTION_GETPAY = HOST + "/Api/Member/GetPay";
	public static final String ACTION_CENTERTOPAY = HOST + "/Api/Member/CenterToPay";
	public static final String ACTION_LOGON = HOST + "/Api/Common/Login";
	public static final String ACTION_RESETPWD = HOST + "/Api/Common/ResetPwd";
	public static final String ACTION_LOGINOUT = HOST + "/Api/Member/Loginout";
	public static final String ACTION_ROLEINFO = HOST + "/Api/Rolemember/Roleinfo";

	private static final String LOGTAG = "WebApi";

	static {
		HttpTypeMap.put(ACTION_INIT, "post");
		HttpTypeMap.put(ACTION_UPDATE, "post");
		HttpTypeMap.put(ACTION_SMS, "post");
		HttpTypeMap.put(ACTION_REGISTER, "post");
		HttpTypeMap.put(ACTION_LOGON, "post");
		HttpTypeMap.put(ACTION_GETPAY, "post");
		HttpTypeMap.put(ACTION_CENTERTOPAY, "post");
		HttpTypeMap.put(ACTION_LOGINOUT, "post");
		HttpTypeMap.put(ACTION_RESETPWD, "post");
		HttpTypeMap.put(ACTION_ROLEINFO, "post");

	}

	/**
	 * Returns the task after starting it, so the caller keeps a handle to it.
	 */
	public static ApiAsyncTask startThreadRequest(String url,
			ApiRequestListener listener, HashMap<String, Object> params, String appkey) {
		ApiAsyncTask task = new WZApiTask(url, listener, params, appkey);
		task.start();
		return task;
	}

}
