/*
 * Lets a user reset a forgotten password: they type a phone number, request an SMS code through
 * WZSDK, then submit the phone number and code. The network callbacks do not touch views. Each one
 * passes a message code and a payload through sendData to myHandler, which shows the text, and
 * code 13 also closes the screen. Requesting a code disables the button and starts a background
 * thread that posts tick 666 to myHandler about once a second. The handler counts the ticks in
 * elapsedSeconds and restores the button after 60 of them. The fields flag and countdowns are
 * shared with that thread, so onDestroy or a newer request stops it.
 */
package com.welmerio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.model.Msg;
import com.welmerio.sdk.WZSDK;
import com.welmerio.utils.Utils;

/**
 * @ClassName: CXWForgetpasswordActivity
 * @Description: 忘记密码页面
 */
public class CXWForgetpasswordActivity extends CXWBaseActivity implements
        View.OnClickListener {
    private ImageView mIvback;
    private EditText mEdchageiphone;
    private EditText mEdchagecode;
    private Button mBchangecodebt;
    private Button mBchangepassword;
    private String phone;
    private String code;
    private String ver_id;
    private ApiAsyncTask mCodeTask;
    private ApiAsyncTask mResetTask;
    /**
     * Shared with the tick thread. Clearing it, in onDestroy or when the countdown reaches zero,
     * ends that thread's loop within about one second.
     */
    private volatile boolean flag = true;
    /**
     * Generation counter for tick threads. Each code request increments it, and a thread keeps
     * looping only while its captured number still matches, so a second request retires the
     * earlier thread.
     */
    private volatile int countdowns = 0;
    /**
     * Read and written only in myHandler's tick case on the main thread, so unlike the two fields
     * above it is not volatile. It counts from 0 to 60 to drive the button label.
     */
    private int elapsedSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "cxw_changepassword",
                "layout"));
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread so it no longer posts ticks to myHandler once the screen is
        // destroyed.
        flag = false;
    }

    /**
     * 初始化view
     *
     * @Method: initView
     * CXWForgetpasswordActivity
     */
    private void initView() {
        mIvback = (ImageView) findViewById(AppConfig.resourceId(this,
                "cxw_changeback", "id"));
        mIvback.setOnClickListener(this);
        mEdchageiphone = (EditText) findViewById(AppConfig.resourceId(this,
                "cxw_edit_changeiphone", "id"));
        mEdchagecode = (EditText) findViewById(AppConfig.resourceId(this,
                "cxw_edit_changecord", "id"));
        mBchangecodebt = (Button) findViewById(AppConfig.resourceId(this,
                "cxw_changecodebt", "id"));
        mBchangepassword = (Button) findViewById(AppConfig.resourceId(this,
                "cxw_changepassword", "id"));
        mBchangecodebt.setOnClickListener(this);
        mBchangepassword.setOnClickListener(this);
        // Read once here and sent with both the SMS request and the reset request.
        ver_id = Utils.getAgent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppConfig.resourceId(this, "cxw_changeback", "id")) {
            finish();
        } else if ((v.getId() == AppConfig.resourceId(CXWForgetpasswordActivity.this, "cxw_changecodebt", "id"))) {
            phone = mEdchageiphone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else {
                getCode(phone);
                // Set back to true because a finished countdown or an earlier onDestroy may have
                // cleared it; otherwise the new thread's loop would exit before its first tick.
                flag = true;
                // Blocks repeated code requests until the tick handler makes the button clickable
                // again at the end of the countdown.
                mBchangecodebt.setClickable(false);
                mBchangecodebt.setText("发送" + 60 + "秒");
                // Ticks the countdown on the handler each second until flag is cleared or a newer countdown starts
                final int countdown = ++countdowns;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (flag && countdown == countdowns) {
                            myHandler.sendEmptyMessage(666);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        } else if ((v.getId() == AppConfig.resourceId(
                CXWForgetpasswordActivity.this, "cxw_changepassword", "id"))) {
            // Both inputs are read again at submit time, so the reset uses whatever is typed now
            // rather than the number that requested the code.
            phone = mEdchageiphone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else {
                code = mEdchagecode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    getResetPwd(phone, code);
                }
            }
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @Method: getCode
     * CXWForgetpasswordActivity
     */
    public void getCode(String mobile) {
        // The result is mapped to handler codes: a true result posts code 3 with the Msg, a false
        // result posts code 20 with the server's text, and a null result or onError posts code 20
        // with a network error text.
        mCodeTask = WZSDK.get().startRequestSMS(this, AppConfig.appId,
                AppConfig.appKey, ver_id, mobile, "3", new ApiRequestListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            Msg result = (Msg) obj;
                            if (result.getResult()) {
                                sendData(3, obj, myHandler);
                            } else {
                                sendData(20, result.getMsg(), myHandler);
                            }
                        } else {
                            sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
                    }
                });
    }

    /**
     * 忘记密码重置密码
     *
     * @param mobile
     * @param code
     * @Method: getResetPwd
     * CXWForgetpasswordActivity
     */
    public void getResetPwd(String mobile, String code) {
        // A true result sets AppConfig.isShow before posting code 13, and a false result or
        // onError posts code 20. A null success result posts no message.
        mResetTask = WZSDK.get().startResetPwd(this, AppConfig.appId,
                AppConfig.appKey, ver_id, phone, code, new ApiRequestListener() {

                    @Override
                    public void onSuccess(Object obj) {

                        if (obj != null) {
                            Msg msg = (Msg) obj;
                            if (msg.getResult()) {
                                AppConfig.isShow = true;
                                sendData(13, obj, myHandler);
                            } else {
                                sendData(20, msg.getMsg(), myHandler);
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
                    }
                });
    }

    /**
     * Created with the main thread's looper, so handleMessage runs there and may update views; the
     * network callbacks and the tick thread only post messages to it.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: // 请求sms成功
                    Msg result = (Msg) msg.obj;
                    showMsg(result.getMsg());
                    break;
                case 13: // 忘记密码时重置密码成功
                    Msg resetmsg = (Msg) msg.obj;
                    showMsg(resetmsg.getMsg());
                    // Closes the screen once the success text has been shown.
                    finish();
                    break;
                case 666:
                    // Worked example: the first tick arrives right after the click with
                    // elapsedSeconds 0 and shows 60. The tick about 59 seconds later shows 1 and
                    // leaves elapsedSeconds at 60. The next tick takes this branch.
                    if (60 - elapsedSeconds == 0) {
                        mBchangecodebt.setClickable(true);
                        // Clearing flag ends the tick thread's loop, and resetting elapsedSeconds
                        // below makes the next request count down from 60 again.
                        flag = false;
                        mBchangecodebt.setTextColor(getResources().getColor(
                                AppConfig.resourceId(
                                        CXWForgetpasswordActivity.this,
                                        "bgfont_white", "color")));
                        mBchangecodebt.setText("获取验证码");
                        elapsedSeconds = 0;
                    } else {

                        mBchangecodebt.setText("发送" + (60 - elapsedSeconds)
                                + "秒");
                        elapsedSeconds++;
                    }
                    break;
                case 20: // 错误信息返回
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                    break;
                default:
                    break;
            }
        }
    };
}
