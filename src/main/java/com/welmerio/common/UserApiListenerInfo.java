/*
 * A callback base whose onLogout does nothing until a subclass overrides it.
 */
package com.welmerio.common;

public class UserApiListenerInfo {
	public void onLogout(Object obj) {
	}
}
