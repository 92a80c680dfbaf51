/*
 * Reads string values from the application's manifest meta-data. It also keeps the name of the
 * most recent game account in a private SharedPreferences file, written by saveSeferencegameuser
 * and read back by getSeferencegame.
 */
package com.welmerio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welmerio.model.LoginMessage;

/**
 * 工具类：应用配置（meta-data）与最近登录的游戏账号
 *
 */
public class Utils {
	private static final String GAME_FILE = "cxw_game_user";
	private static final String GAME_USER = "game_user";

	/**
	 * 渠道号
	 */
	public static String getAgent(Context context) {
		return getMetaData(context, "CXW_AGENT");
	}

	public static String getreyunappkey(Context context) {
		return getMetaData(context, "REYUN_APPKEY");
	}

	public static String getreyunchannelid(Context context) {
		return getMetaData(context, "REYUN_CHANNELID");
	}

	/**
	 * 最近登录的游戏账号
	 */
	public static String getSeferencegame(Context context) {
		// Returns "" when no account name has been saved yet.
		return context.getSharedPreferences(GAME_FILE, Context.MODE_PRIVATE).getString(GAME_USER, "");
	}

	public static void saveSeferencegameuser(Context context, LoginMessage login) {
		// commit writes synchronously, so a read right after this call sees the new name.
		context.getSharedPreferences(GAME_FILE, Context.MODE_PRIVATE).edit()
				.putString(GAME_USER, login.getUname()).commit();
	}

	/**
	 * A missing bundle, a missing key or a failed lookup all give "". Non-string values pass
	 * through String.valueOf, so an integer 10001 comes back as "10001".
	 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
