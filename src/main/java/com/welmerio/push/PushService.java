/*
 * Runs a started service that shows a small floating "账号" label above other apps; tapping it posts
 * message what=3 with obj "switch" to WELMERIO.handler to switch accounts. onCreate builds the
 * view and publishes the running service in the static instance, so the static showFloat and
 * hideFloat act only while the service exists. The view is attached to the WindowManager at most
 * once; later calls just toggle its visibility, and onDestroy detaches it.
 */
package com.welmerio.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welmerio.common.WELMERIO;

/**
 * @ClassName: PushService
 * @Description: 悬浮窗服务，点击悬浮窗切换账号
 */
public class PushService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; while it is null, showFloat and hideFloat do
     * nothing.
     */
    private static PushService instance;

    private WindowManager mWindowManager;
    private TextView mFloatView;
    /**
     * True only after addView succeeded. It stops the same view from being added twice and tells
     * onDestroy whether removal is needed.
     */
    private boolean isAdded = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Uses the application context's WindowManager, so the overlay is not tied to any one
        // activity window.
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mFloatView = new TextView(this);
        mFloatView.setText("账号");
        mFloatView.setTextColor(Color.WHITE);
        mFloatView.setBackgroundColor(Color.parseColor("#CCFF6600"));
        mFloatView.setPadding(20, 12, 20, 12);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换账号
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "switch";
                WELMERIO.handler.sendMessage(msg);
            }
        });
    }

    /**
     * 显示悬浮窗
     */
    public static void showFloat() {
        if (instance != null) {
            instance.show();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hideFloat() {
        // Only hides the view and leaves it attached, so a later showFloat makes it visible again
        // without calling addView.
        if (instance != null && instance.isAdded) {
            instance.mFloatView.setVisibility(View.GONE);
        }
    }

    private void show() {
        if (isAdded) {
            mFloatView.setVisibility(View.VISIBLE);
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 (O) and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
        // older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Anchors the label at the left edge, 200 pixels below the top.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 200;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Without overlay permission addView throws. The exception is logged and isAdded stays
        // false, so the next showFloat tries to add the view again.
        try {
            mFloatView.setVisibility(View.VISIBLE);
            mWindowManager.addView(mFloatView, params);
            isAdded = true;
        } catch (Exception e) {
            // 没有悬浮窗权限时不显示
            Log.e("kk", "悬浮窗显示失败：" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if (isAdded) {
            try {
                mWindowManager.removeView(mFloatView);
            } catch (Exception e) {
                Log.e("kk", "悬浮窗移除失败：" + e.getMessage());
            }
            isAdded = false;
        }
        instance = null;
        super.onDestroy();
    }
}
