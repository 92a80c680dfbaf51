/*
 * Reads and overwrites one accounts file under external storage. userMap splits its UTF-8 text on
 * '#' into entries keyed user0, user1 and so on, and saveUserInfo replaces the whole file with the
 * caller's text.
 */
package com.welmerio.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SD卡上保存的账号文件：cxw/userinfo.txt，内容为 user:pwd:uid#user:pwd:uid#...（SDK写入时pwd为空，密码不写入SD卡）
 *
 */
public class UserInfo {
	private File file;

	public UserInfo() {
		file = new File(new File(Environment.getExternalStorageDirectory(), "cxw"), "userinfo.txt");
	}

	/**
	 * 文件存在且不为空
	 */
	public boolean isFile() {
		// A file that exists but has zero length counts as absent.
		return file.exists() && file.length() > 0;
	}

	/**
	 * 按文件顺序：user0、user1... 对应 user:pwd:uid
	 */
	public Map<String, String> userMap() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len;
			while ((len = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, len);
			}
			in.close();
			String content = new String(buffer.toByteArray(), "UTF-8");
			int i = 0;
			// Blank pieces do not use up an index, so keys stay consecutive. For example,
			// "a::1##b::2#" gives user0 "a::1" and user1 "b::2".
			for (String item : content.split("#")) {
				if (item.trim().length() > 0) {
					map.put("user" + i, item.trim());
					i++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Replaces the file with content, creating the directory first; a failure is printed and
	 * swallowed.
	 */
	public void saveUserInfo(String user, String pwd, String uid, String content) {
		try {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
