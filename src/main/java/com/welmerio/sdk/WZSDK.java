/*
 * Builds a parameter map for each account, payment and role call, then passes it to
 * WebApi.startThreadRequest with an action constant, the listener and appKey, and returns the
 * ApiAsyncTask that call yields. One shared WZSDK from get() holds one DeviceInfo, created from
 * the Context of whichever start method runs first, and every method reads device fields from it.
 * Every method except startInit also sends AppConfig.Sessid, read at call time, so its value is
 * whatever AppConfig holds then. Most values go through + "", so a null argument is sent as the
 * text "null".
 */
package com.welmerio.sdk;

import android.content.Context;

import com.welmerio.config.AppConfig;
import com.welmerio.config.WebApi;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.utils.DeviceInfo;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;

public class WZSDK {
	/**
	 * Created by the first get() call; every later call returns this same object.
	 */
	private static WZSDK instance;
	/**
	 * Sent as the "device" parameter by every method; 1 + "" gives "1".
	 */
	private static int DEVICE = 1;
	/**
	 * Package-private and lazily set by whichever start method runs first; all later requests
	 * reuse it.
	 */
	DeviceInfo deviceInfo;

	private WZSDK() {
	}

	/**
	 * Lazy creation: the first call builds the instance, later calls only return it.
	 */
	public static WZSDK get() {
		if (instance == null) {
			instance = new WZSDK();
		}
		return instance;
	}

	/**
	 * Sends the widest device set of any method: identifiers, screen, phone number, system and
	 * model data. It sends no sessid or token.
	 */
	public ApiAsyncTask startInit(Context context, int appId, String appKey, String ver,
			ApiRequestListener listener) {
		// The Context matters only when deviceInfo is still null; contexts passed later are
		// ignored.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("imei", deviceInfo.getImei() + "");
		params.put("screen", deviceInfo.getDeviceScreen() + "");
		params.put("serial", deviceInfo.getSerialId() + "");
		params.put("mobile", deviceInfo.getNativePhoneNumber() + "");
		params.put("systeminfo", deviceInfo.getSystemInfo() + "");
		// Milliseconds since the epoch as a decimal string, so two requests in the same
		// millisecond carry the same requestid.
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sysversion", deviceInfo.getSystemVer() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("model", deviceInfo.getModel() + "");
		params.put("imsi", deviceInfo.getImsi() + "");
		params.put("mac", deviceInfo.getMac() + "");
		// idfa, idfv and ua are always sent as empty strings, and iscrack always as "1".
		params.put("idfa", "");
		params.put("idfv", "");
		params.put("iscrack", "1");
		params.put("ua", "");
		return WebApi.startThreadRequest(WebApi.ACTION_INIT, listener, params, appKey);
	}
	
	/**
	 * Sends no udid, only version data plus the session values from AppConfig.
	 */
	public ApiAsyncTask startUpdateApp(Context context, int appId, String appKey, String ver,
			ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid",  AppConfig.Sessid + "");
		// Token goes in without + "", so a null token stays null in the map instead of becoming
		// the text "null".
		params.put("token",  AppConfig.Token);
		return WebApi.startThreadRequest(WebApi.ACTION_UPDATE, listener, params, appKey);
	}
	
	/**
	 * Adds the caller's mobile and type to the common session fields; "mobile" here is the
	 * argument, not the device's own number.
	 */
	public ApiAsyncTask startRequestSMS(Context context, int appId, String appKey, String ver, String mobile,
			String type,ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid",  AppConfig.Sessid + "");
		params.put("token",  AppConfig.Token + "");
		params.put("mobile", mobile+"");
		params.put("type", type+"");
		return WebApi.startThreadRequest(WebApi.ACTION_SMS, listener, params, appKey);
	}
	
	/**
	 * Sends uname, password, verifycode and visitor as given, each converted with + "".
	 */
	public ApiAsyncTask startRegister(Context context, int appId, String appKey, String ver, String username, String password,
			String verifycode,String visitor,ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", AppConfig.Sessid + "");
		params.put("token", AppConfig.Token + "");
		params.put("uname", username+"");
		params.put("password", password +"");
		params.put("verifycode", verifycode+"");
		params.put("visitor", visitor+"");
		return WebApi.startThreadRequest(WebApi.ACTION_REGISTER, listener, params, appKey);
	}
	
	/**
	 * Same common fields as registration plus uname and password.
	 */
	public ApiAsyncTask startLogon(Context context, int appId, String appKey, String ver, String username, String password,
			ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", appId + "");
			params.put("ver", ver + "");
			params.put("device", DEVICE + "");
			params.put("udid", deviceInfo.getUuid() + "");
			params.put("sdkversion", "1.0");
			params.put("pkversion", deviceInfo.getAppVersion() + "");
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sessid", AppConfig.Sessid + "");
			params.put("token", AppConfig.Token + "");
			params.put("uname", username+"");
			params.put("password", password+"");
		return WebApi.startThreadRequest(WebApi.ACTION_LOGON, listener, params, appKey);
	}
	
	/**
	 * Carries only the common identity and session fields; the action constant alone selects the
	 * request.
	 */
	public ApiAsyncTask startGetPay(Context context, int appId, String appKey, String ver,
			ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", AppConfig.Sessid + "");
		params.put("token", AppConfig.Token + "");
		return WebApi.startThreadRequest(WebApi.ACTION_GETPAY, listener, params, appKey);
	}
	
	/**
	 * Adds seventeen caller-supplied order, role and server fields to the common identity and
	 * session fields.
	 */
	public ApiAsyncTask startCenterToPay(Context context, int appId, String appKey, String ver, String uid,String amount,
			String paytarget, String paychar,String pwd, String billno, String extrainfo,String subject,
			String serverid,String istest,String rolename,String rolelevel,String roleid, ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", AppConfig.Sessid + "");
		params.put("token", AppConfig.Token + "");
		params.put("uid", uid+"");
		params.put("amount", amount+"");
		params.put("paytarget", paytarget+"");
		params.put("paychar", paychar+"");
		params.put("pwd", pwd+"");
		params.put("billno", billno+"");
		params.put("extrainfo", extrainfo+"");
		params.put("subject", subject+"");
		params.put("serverid", serverid+"");
		params.put("istest", istest+"");
		params.put("rolename", rolename+"");
		params.put("rolelevel", rolelevel+"");
		params.put("roleid", roleid+"");
		// Runs after the map is built but before any request: an amount such as "6.00" parses to
		// 6.0f, while null makes parseFloat throw NullPointerException and non-numeric text makes
		// it throw NumberFormatException. Either exception leaves this method, so no request is
		// started.
		float Amount = Float.parseFloat(amount);
		// Tracking.setOrder receives the bill number, the fixed currency code "CNY" and the parsed
		// amount before the request starts.
		Tracking.setOrder(billno, "CNY", Amount);
		return WebApi.startThreadRequest(WebApi.ACTION_CENTERTOPAY, listener, params, appKey);
	}
	
	/**
	 * Sends only the common identity and session fields under the logout action.
	 */
	public ApiAsyncTask startLoginout(Context context, int appId, String appKey, String ver, ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", AppConfig.Sessid + "");
		params.put("token", AppConfig.Token + "");
		return WebApi.startThreadRequest(WebApi.ACTION_LOGINOUT, listener, params, appKey);
	}

	/**
	 * Sends the caller's mobile and verifycode with the common fields; no password is included.
	 */
	public ApiAsyncTask startResetPwd(Context context, int appId, String appKey, String ver, String mobile,
			String verifycode,ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getAppVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", AppConfig.Sessid + "");
		params.put("token", AppConfig.Token + "");
		params.put("mobile", mobile+"");
		params.put("verifycode", verifycode+"");
		return WebApi.startThreadRequest(WebApi.ACTION_RESETPWD, listener, params, appKey);
	}
	
	/**
	 * Sends a different set from the other methods: no sdkversion, pkversion, requestid or token.
	 * It does send uid, server and role data, and idfa as an empty string.
	 */
	public ApiAsyncTask startRoleinfo(Context context, int appId, String appKey, String ver, String uid,
			String serverid,String servername,String roleid,String rolename,String rolelevel,ApiRequestListener listener) {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid() + "");
		params.put("serverid", serverid+"");
		params.put("servername", servername +"");
		params.put("roleid", roleid+"");
		params.put("sessid", AppConfig.Sessid + "");
		params.put("uid", uid + "");
		params.put("idfa", "");
		params.put("rolename", rolename +"");
		params.put("rolelevel", rolelevel+"");
		
		// The role fields rolename and rolelevel are added last, and the map then goes to the
		// ROLEINFO action.
		return WebApi.startThreadRequest(WebApi.ACTION_ROLEINFO, listener, params, appKey);
	}
}
