/*
 * Keeps a most-recent-first list of saved accounts in the account_file_name SharedPreferences
 * under numbered keys account_n, password_n and uid_n, starting at 1. saveAccount reads the list
 * through getContentList, drops entries with the same account, puts the new one first and rewrites
 * the whole file. getContentList reads upward from 1 until account_n is missing, so the numbering
 * must stay gap-free.
 */
package com.welmerio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地保存的账号（最新的在前，账号不重复）：account_1、password_1、uid_1 为最新
 *
 */
public class Seference {
	private static final String FILE_NAME = "account_file_name";
	private Context context;

	public Seference(Context context) {
		this.context = context;
	}

	/**
	 * 是否保存过账号
	 */
	public boolean isExitData() {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains("account_1");
	}

	public String getPreferenceData(String file, String key) {
		// A missing key gives "".
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public String getContentPW(String key) {
		return getPreferenceData(FILE_NAME, key);
	}

	/**
	 * 保存账号，放在最前，去掉重复的旧账号
	 */
	public void saveAccount(String user, String pwd, String uid) {
		List<HashMap<String, String>> list = getContentList();
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
		}
		// Walks backward so each removal cannot shift an index that has not been checked yet. user
		// must not be null, or equals throws.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (user.equals(list.get(i).get("account"))) {
				list.remove(i);
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", user);
		map.put("password", pwd);
		map.put("uid", uid);
		list.add(0, map);
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		// Clearing first removes every key in the file, including keys this loop does not write,
		// so afterwards the file holds exactly the new list. Example: with a, b, c stored, saving
		// b gives b, a, c under keys 1 to 3.
		editor.clear();
		for (int i = 0; i < list.size(); i++) {
			editor.putString("account_" + (i + 1), list.get(i).get("account"));
			editor.putString("password_" + (i + 1), list.get(i).get("password"));
			editor.putString("uid_" + (i + 1), list.get(i).get("uid"));
		}
		// commit writes synchronously before saveAccount returns.
		editor.commit();
	}

	/**
	 * 保存的账号列表，最新的在前；没有时返回null
	 */
	public List<HashMap<String, String>> getContentList() {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 1; sp.contains("account_" + i); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("account", sp.getString("account_" + i, ""));
			map.put("password", sp.getString("password_" + i, ""));
			map.put("uid", sp.getString("uid_" + i, ""));
			list.add(map);
		}
		// Returns null rather than an empty list when account_1 is absent, so callers must check
		// for null.
		return list.isEmpty() ? null : list;
	}
}
