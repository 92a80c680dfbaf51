/*
 * Receives an exit outcome: a token on success, or a failure message.
 */
package com.welmerio.common;

public interface ExitListener {
	public void ExitSuccess(String token);
	public void fail(String msg);
}
