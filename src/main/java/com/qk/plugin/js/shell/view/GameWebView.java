/*
 * A WebView subclass with only the two standard constructors, so it can be created in code or from
 * a layout.
 */
package com.qk.plugin.js.shell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
