/*
 * Callback for one request: onSuccess gets the parsed result, onError a status code.
 */
package com.welmerio.http;

public interface ApiRequestListener {
	public void onSuccess(Object obj);
	public void onError(int statusCode);
}
