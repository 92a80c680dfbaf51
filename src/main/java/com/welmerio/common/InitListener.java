/*
 * Receives an initialization outcome: app info on success, or a failure message.
 */
package com.welmerio.common;

public interface InitListener {
	public void Success(String appinfo);
	public void fail(String msg);
}
