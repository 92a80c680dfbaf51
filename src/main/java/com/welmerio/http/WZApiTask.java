/*
 * Sends one signed POST on the thread that runs run(), parses the reply and reports through the
 * listener on that same thread. The form holds every parameter except "sign", sorted by key and
 * URL-encoded, followed by an MD5 sign over the raw sorted pairs plus appkey. The reply URL
 * chooses the model: login and register give LoginMessage, the four short actions Msg, the pay
 * config PayConfig, pay to center PayMsg, and any other URL the raw JSONObject. Host.pump waits
 * while such a task thread is alive.
 */
package com.welmerio.http;

import com.welmerio.config.WebApi;
import com.welmerio.model.LoginMessage;
import com.welmerio.model.Msg;
import com.welmerio.model.PayConfig;
import com.welmerio.model.PayData;
import com.welmerio.model.PayMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 向服务器POST请求参数（带签名），将返回的JSON解析为对应的数据模型
 *
 */
public class WZApiTask extends ApiAsyncTask {
	/**
	 * Connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;
	private String url;
	private ApiRequestListener listener;
	private HashMap<String, Object> params;
	private String appkey;

	public WZApiTask(String url, ApiRequestListener listener, HashMap<String, Object> params, String appkey) {
		this.url = url;
		this.listener = listener;
		this.params = params;
		this.appkey = appkey;
	}

	@Override
	public void run() {
		// Stays 0 if the failure comes before a response code is read, so onError(0) means no HTTP
		// status was received.
		int status = 0;
		String body;
		HttpURLConnection conn = null;
		try {
			TreeMap<String, String> sorted = new TreeMap<String, String>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A caller-supplied "sign" is left out; the one computed below replaces it.
				if (!"sign".equals(entry.getKey())) {
					sorted.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			StringBuilder signText = new StringBuilder();
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				if (signText.length() > 0) {
					signText.append('&');
				}
				// The sign text uses raw values and the form uses encoded ones. E.g. {b=2, a=x y}:
				// sign text "a=x y&b=2", form "a=x+y&b=2&", then sign=md5("a=x y&b=2" + appkey).
				signText.append(entry.getKey()).append('=').append(entry.getValue());
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
			}
			form.append("sign=").append(md5(signText.toString() + appkey));

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			// Any status but 200 goes to onError with that status, and the body is not read.
			if (status != HttpURLConnection.HTTP_OK) {
				listener.onError(status);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int len;
			while ((len = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, len);
			}
			in.close();
			body = new String(buffer.toByteArray(), "UTF-8");
		} catch (IOException e) {
			// A network failure after a non-200 status was read passes that status; before it, 0.
			listener.onError(status);
			return;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 status.
				conn.disconnect();
			}
		}

		Object result;
		try {
			JSONObject json = new JSONObject(body);
			// The URL must equal a WebApi constant exactly; any other URL falls through to the raw
			// JSONObject.
			if (url.equals(WebApi.ACTION_LOGON) || url.equals(WebApi.ACTION_REGISTER)) {
				result = fill(LoginMessage.class, json);
			} else if (url.equals(WebApi.ACTION_SMS) || url.equals(WebApi.ACTION_RESETPWD)
					|| url.equals(WebApi.ACTION_LOGINOUT) || url.equals(WebApi.ACTION_ROLEINFO)) {
				result = fill(Msg.class, json);
			} else if (url.equals(WebApi.ACTION_GETPAY)) {
				result = fill(PayConfig.class, json);
			} else if (url.equals(WebApi.ACTION_CENTERTOPAY)) {
				result = fill(PayMsg.class, json);
			} else {
				result = json;
			}
		} catch (Exception e) {
			// A body that is not JSON or does not fit the model goes to onError with status 200.
			listener.onError(status);
			return;
		}
		listener.onSuccess(result);
	}

	/**
	 * 按字段名从JSON取值填充模型
	 */
	private static Object fill(Class<?> cls, JSONObject json) throws Exception {
		// Needs a public no-argument constructor. Static fields and keys missing from the JSON are
		// skipped, so those fields keep their defaults.
		Object model = cls.newInstance();
		for (Field field : cls.getDeclaredFields()) {
			String name = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == boolean.class) {
				field.setBoolean(model, json.getBoolean(name));
			} else if (type == int.class) {
				field.setInt(model, json.getInt(name));
			} else if (type == List.class) {
				JSONArray array = json.getJSONArray(name);
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					list.add(fill(PayData.class, array.getJSONObject(i)));
				}
				field.set(model, list);
			} else {
				// Other fields get optString, so a model field of any other type must be a String;
				// otherwise set throws and run reports onError.
				field.set(model, json.optString(name));
			}
		}
		return model;
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte print as two lowercase hex digits, giving 32
				// characters in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
