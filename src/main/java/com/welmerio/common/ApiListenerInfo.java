/*
 * A callback base whose onSuccess does nothing until a subclass overrides it.
 */
package com.welmerio.common;

public class ApiListenerInfo {
	public void onSuccess(Object obj) {
	}
}
