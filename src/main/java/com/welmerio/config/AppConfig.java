/*
 * Process-wide mutable state shared by the SDK: ids, session strings, URLs, flags and three maps,
 * all static. Each string starts as "", so it is never null unless assigned; the maps are created
 * once and filled later. saveMap overwrites the same three keys in loginMap, and resourceId finds
 * a resource by name and type.
 */
package com.welmerio.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK运行时配置
 *
 */
public class AppConfig {
	/**
	 * 0 until assigned.
	 */
	public static int appId;
	public static String appKey = "";
	public static String uid = "";
	public static String userName = "";
	public static String gametoken = "";
	public static String time = "";
	public static String Sessid = "";
	public static String Token = "";
	public static String USERURL = "";
	public static String ORDERURL = "";
	public static String libaourl = "";
	public static String FPWD = "";
	public static boolean isShow = false;
	public static boolean isFirst = false;
	public static Map<String, String> tempMap = new HashMap<String, String>();
	public static Map<String, String> loginMap = new HashMap<String, String>();
	public static Map<String, String> initMap = new HashMap<String, String>();

	/**
	 * 记住账号密码
	 */
	public static void saveMap(String user, String pwd, String uid) {
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
	}

	/**
	 * 按名称查找资源id
	 */
	public static int resourceId(Context context, String name, String type) {
		// Returns 0 when the package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
