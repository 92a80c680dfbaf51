/*
 * A base activity giving subclasses a short toast and a helper that posts a Message with a given
 * what and obj to a handler.
 */
package com.welmerio.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * @ClassName: CXWBaseActivity
 * @Description: SDK页面的基类
 */
public class CXWBaseActivity extends Activity {

    /**
     * Not assigned in this class.
     */
    protected int appId;

    /**
     * 提示信息
     */
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送消息到handler
     */
    public void sendData(int what, Object obj, Handler handler) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // Handled later on the handler's own looper thread.
        handler.sendMessage(msg);
    }
}
