/*
 * Runs the SDK login screen: it fills the account fields from remembered credentials, sends
 * account logins or guest registrations through WZSDK, and reports every outcome to the game side.
 * Network callbacks never touch views directly; they post a code to the activity's own handler,
 * which closes the screen on 5 (account) or 4 (guest) and shows error text on 20. Saved accounts
 * come from Seference first and the UserInfo file otherwise, loaded into three parallel lists
 * behind a drop-down. The drop-down is built by inipopWindow and shown later through the Timer,
 * whose task posts code 14 so positioning happens on the main thread.
 */
package com.welmerio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerio.common.WELMERIO;
import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.model.LoginMessage;
import com.welmerio.model.LoginMessageinfo;
import com.welmerio.sdk.WZSDK;
import com.welmerio.utils.Seference;
import com.welmerio.utils.UserInfo;
import com.welmerio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 登录界面
 */
public class CXWLoginActivity extends CXWBaseActivity implements View.OnClickListener {

    /**
     * 请求登录
     */
    private ApiAsyncTask mLoginTask;

    /**
     * 注册
     */
    private ApiAsyncTask mRegisterTask;

    /**
     * Widgets bound in initView; every resource id is looked up by name through
     * AppConfig.resourceId rather than R constants.
     */
    private EditText mEdtuser;
    private EditText mEdiepassword;
    private Button mbutlogin;
    private TextView mTevdirectly;
    private TextView mTevregister;
    private TextView mTevforgetpassword;
    private ImageView mImvuserlist;
    private Seference mSeference;
    private UserInfo mUserinfo;
    private PopupWindow popupWindow;
    /**
     * Created by inipopWindow with the account field's on-screen bounds and refreshed by handler
     * case 14, so it must exist before that message arrives.
     */
    private Rect mRectSrc;

    /**
     * Parallel lists: index i in each of the three lists describes the same saved account; the
     * drop-down shows moreCountList and a selection reads the other two at the same position.
     */
    List<String> moreCountList = new ArrayList<>();
    List<String> morePwdList = new ArrayList<>();
    List<String> moreUidList = new ArrayList<>();
    /**
     * Each map is read with the keys "account", "password" and "uid" in insertDataFromSeference.
     */
    List<HashMap<String ,String>> contentList = new ArrayList<>();

    /**
     * 渠道号version
     */
    private String ver_id;
    /**
     * Last values read from the input fields, set in onClick and onResume before a login.
     */
    private String password;
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "cxwlogin_main", "layout"));
        initView();
    }


    private void initView() {
        Utils.getSeferencegame(this);
        mEdtuser = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_user", "id"));
        mEdiepassword = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_pwd", "id"));
        mbutlogin = ((Button) findViewById(AppConfig.resourceId(this, "cxw_login", "id")));
        mTevdirectly = ((TextView) findViewById(AppConfig.resourceId(this, "cxw_directly", "id")));
        mTevregister = ((TextView) findViewById(AppConfig.resourceId(this, "cxw_register", "id")));
        mTevforgetpassword = ((TextView) findViewById(AppConfig.resourceId(this, "cxw_forgetpassword", "id")));
        mImvuserlist = ((ImageView) findViewById(AppConfig.resourceId(this, "userlist", "id")));

        mbutlogin.setOnClickListener(this);
        mTevdirectly.setOnClickListener(this);
        mTevregister.setOnClickListener(this);
        mTevforgetpassword.setOnClickListener(this);
        mImvuserlist.setOnClickListener(this);
        // Channel id passed unchanged to both startLogon and startRegister.
        ver_id = Utils.getAgent(this);
        // The Timer must be created before any click, since the user-list button schedules the
        // popup task on it.
        timer = new Timer();
        mSeference = new Seference(this);
        mUserinfo = new UserInfo();

        //创建文件的权限获取不成功，自动马上使用游客登录
        //获取本地存在用户名
        if (mSeference.isExitData()) {
            // Preference data takes priority: the first stored account (keys "account_1", "uid_1"
            // and password key "password_1") fills the fields and is copied into AppConfig through
            // saveMap.
            String temUser = mSeference.getPreferenceData("account_file_name", "account_1");
            String temPwd = mSeference.getContentPW("password_1");
            String temUid = mSeference.getPreferenceData("account_file_name", "uid_1");
            mEdtuser.setText(temUser);
            mEdiepassword.setText(temPwd);
            AppConfig.saveMap(temUser, temPwd, temUid);//记住账号密码
        } else if (mUserinfo.isFile()) {
            // Without write permission a guest registration starts at once; the code below still
            // goes on to read the file.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有写入SD卡权限时直接游客注册
                getRegister("", "", "", "1");
            }

            // Besides filling the lists, insertDataFromFile copies each well-formed file entry
            // into Seference through saveAccount.
            insertDataFromFile();
            // Index 0 is the first well-formed entry in "user0", "user1", … order.
            String temUser = moreCountList.get(0);
            Log.i("kk","temUsertemUsertemUsertemUser"+ temUser);

            String temPwd = morePwdList.get(0);
            String temUid = moreUidList.get(0);
            mEdtuser.setText(temUser);
            mEdiepassword.setText(temPwd);
            AppConfig.saveMap(temUser, temPwd, temUid);//记住账号密码
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view id against ids resolved by name at click
        // time.
        if (v.getId() == AppConfig.resourceId(this, "cxw_login", "id")) {
            //账号登录
            user = mEdtuser.getText().toString();
            password = mEdiepassword.getText().toString();
            // The account is checked before the password, and a network login starts only when
            // both are non-empty.
            if (TextUtils.isEmpty(user)) {
                showMsg("账号不能为空！");
            } else if (TextUtils.isEmpty(password)) {
                showMsg("密码不为空！");
            } else {
                login(user, password);
            }
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_directly", "id")) {
            //游客直接
            getRegister("", "", "", "1");
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_register", "id")) {
            //注册
            Intent intent = new Intent();
            intent.setClass(this, CXWRegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_forgetpassword", "id")) {
            //忘记密码
            Intent intent = new Intent();
            // Opens the forgot-password screen, passing AppConfig.FPWD as the "url" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", AppConfig.FPWD);
            intent.setClass(this, CXWForgetpasswordActivity.class);
            startActivity(intent);
        } else if (v.getId() == AppConfig.resourceId(this, "userlist", "id")) {
            //是否存在记住账号
            if (mSeference.isExitData()) {
                // The drop-down is offered only if either store holds an account; the task runs
                // after 5 ms on the timer thread and posts message 14, leaving the actual showing
                // to the main-thread handler.
                inipopWindow();
                timer.schedule(new myPopupWindow(), 5);
            } else if (mUserinfo.isFile()) {
                inipopWindow();
                timer.schedule(new myPopupWindow(), 5);
            } else {
                showMsg("亲,快点登陆吧!");
            }
        }
    }

    /**
     * Created during construction, so this handler runs on the activity's main thread and may
     * update views for messages posted from network or timer threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5://账号密码登录
                    // Only the account-login path sets AppConfig.isShow; the guest path in case 4
                    // leaves it untouched.
                    AppConfig.isShow=true;
                    WELMERIO.saveUserToSd(CXWLoginActivity.this);
                    showMsg("登录成功");
                    finish();
                    break;
                case 4://游客
                    WELMERIO.saveUserToSd(CXWLoginActivity.this);
                    showMsg("登录成功");
                    finish();
                    break;
                case 14:
                    // Case 14 puts the popup right under the account field: x is the left edge and
                    // y the bottom edge, e.g. a rect with left 40, top 100, width 300 and height
                    // 60 gives centerX 190, so x = 40, and centerY 130, so y = 160.
                    mEdtuser.getGlobalVisibleRect(mRectSrc);
                    int x = mRectSrc.centerX() - mRectSrc.width() / 2;
                    int y = mRectSrc.centerY() + mRectSrc.height() / 2;
                    // With NO_GRAVITY, x and y are used as screen coordinates; the "linear" view
                    // only supplies the window token.
                    popupWindow.showAtLocation((View) findViewById(AppConfig.resourceId(CXWLoginActivity.this, "linear", "id")), Gravity.NO_GRAVITY, x, y);
                    break;
                case 20:
                    //错误信息
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty tempMap fills both fields; AppConfig.isFirst allows exactly one automatic
        // login, since it is cleared before login runs. loginMap is only consulted when tempMap is
        // empty and uses the key "pwd" instead of "password".
        if ( AppConfig.tempMap.size() != 0) {//记住密码
            mEdtuser.setText(AppConfig.tempMap.get("user"));
            mEdiepassword.setText(AppConfig.tempMap.get("password"));
            user = mEdtuser.getText().toString();
            password = mEdiepassword.getText().toString();
            if (AppConfig.isFirst) {
                AppConfig.isFirst = false;
                login(user, password);
            }
        } else if (AppConfig.loginMap.size() != 0) {
            mEdtuser.setText(AppConfig.loginMap.get("user"));
            mEdiepassword.setText(AppConfig.loginMap.get("pwd"));
        }


    }

    /**
     * 登录请求
     */
    private void login(final String userName, final String passWord) {
        // The returned task is kept in mLoginTask; results arrive through the listener, which
        // always reports to the game via wrapLoginInfo before posting to the handler.
        mLoginTask = WZSDK.get().startLogon(this, AppConfig.appId, AppConfig.appKey,
                ver_id, userName, passWord, new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // A null result is handled exactly like a network failure, with a fixed
                        // connection-error message.
                        if (obj != null) {
                            LoginMessage result = (LoginMessage) obj;
                            if (result.getResult()) {
                                // Session values from the server are copied into AppConfig
                                // statics; the user name is the typed one, not a server value.
                                AppConfig.gametoken = result.getGametoken();
                                AppConfig.time = result.getTime();
                                AppConfig.uid = result.getUid();
                                AppConfig.userName = userName;
                                AppConfig.USERURL = result.getUserurl();
                                AppConfig.ORDERURL = result.getOrderurl();
                                AppConfig.libaourl = result.getLibaourl();
                                // 返回给游戏方
                                wrapLoginInfo("success",
                                        result.getMsg(), userName,
                                        result.getUid(), result.getTime(),
                                        result.getGametoken(),AppConfig.Sessid);
                                // The account is saved three ways: Seference for the drop-down,
                                // Utils.saveSeferencegameuser for the full result, and
                                // AppConfig.saveMap for onResume's refill.
                                mSeference.saveAccount(userName, passWord, result.getUid());//保存账号密码
                                Utils.saveSeferencegameuser(CXWLoginActivity.this, result);
                                AppConfig.saveMap(userName, passWord, result.getUid());//记住密码
                                sendData(5, obj, handler);
                            } else {
                                // A rejected login reports "fail" with every other field empty,
                                // then shows the server's own message.
                                wrapLoginInfo("fail", "", "", "", "", "", "");
                                sendData(20, result.getMsg(), handler);
                            }
                        } else {
                            wrapLoginInfo("fail", "", "", "", "", "", "");
                            sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        wrapLoginInfo("fail", "", "", "", "", "", "");
                        // The HTTP status code is appended to the message so the user sees which
                        // error occurred.
                        sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, handler);
                    }

                });
    }

    /**
     * 返回登录结果回调信息给游戏方
     */
    private void wrapLoginInfo(String result, String msg, String userName,
                                String uid, String time, String gametoken,String sessid) {
        // Packs the result fields into a LoginMessageinfo for the game-side handler in WELMERIO.
        LoginMessageinfo login = new LoginMessageinfo();
        login.setMsg(msg);
        login.setResult(result);
        login.setTime(time);
        login.setGametoken(gametoken);
        login.setUid(uid);
        login.setSessid(sessid);
        Message mssg = new Message();
        mssg.obj = login;
        // what = 1 marks a login result for WELMERIO.handler; a fresh Message is built for every
        // call.
        mssg.what = 1;
        WELMERIO.handler.sendMessage(mssg);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports "fail" with msg "back" to the game, then falls through to the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            wrapLoginInfo("fail", "back", "", "", "", "", "");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 游客注册
     */
    public void getRegister(final String username, final String password,
                            final String verifycode, final String visitor) {
        // Guest registration is started in this activity only with empty name, password and code
        // and visitor "1"; the server decides the credentials.
        mRegisterTask = WZSDK.get().startRegister(this, AppConfig.appId, AppConfig.appKey,
                ver_id, username, password, verifycode, visitor, new ApiRequestListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            LoginMessage result = (LoginMessage) obj;
                            //1.将用户名和 密码 保存到本地
                            //2. 登陆跳转
                            if (result.getResult()) {
                                // Unlike login, the account name and password saved below come
                                // from the server response (getUname, getPwd).
                                AppConfig.gametoken = result.getGametoken();
                                AppConfig.time = result.getTime();
                                AppConfig.uid = result.getUid();
                                AppConfig.USERURL = result.getUserurl();
                                AppConfig.ORDERURL = result.getOrderurl();
                                AppConfig.userName = result.getUname();
                                AppConfig.libaourl = result.getLibaourl();
                                // 返回给游戏方
                                wrapLoginInfo("success",
                                        "登录成功", result.getUname(),
                                        result.getUid(), result.getTime(),
                                        result.getGametoken(),AppConfig.Sessid);
                                Utils.saveSeferencegameuser(CXWLoginActivity.this, result);
                                mSeference.saveAccount(result.getUname(), result.getPwd(), result.getUid());//保存账号密码
                                AppConfig.saveMap(result.getUname(), result.getPwd(), result.getUid());//记住密码
                                // Code 4 selects the guest branch of the handler, which skips
                                // setting AppConfig.isShow.
                                sendData(4, obj, handler);
                            } else {
                                wrapLoginInfo("fail", "", "", "", "", "", "");
                                sendData(20, result.getMsg(), handler);
                            }
                        } else {
                            wrapLoginInfo("fail", "", "", "", "", "", "");
                            sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        wrapLoginInfo("fail", "", "", "", "", "", "");
                        sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, handler);
                    }

                });
    }

    /**
     * 初始化下拉列表
     */
    private void inipopWindow() {
        // A new Rect is taken each time so the popup width matches the field's current width.
        mRectSrc = new Rect();
        mEdtuser.getGlobalVisibleRect(mRectSrc);
        View contentView = LayoutInflater.from(this).inflate(AppConfig.resourceId(this, "cxwpopwindow", "layout"), null);
        // Any touch reaching the content view dismisses the window; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The list source follows the same priority as initView: Seference first, the file
        // otherwise.
        if (mSeference.isExitData()) {
            insertDataFromSeference();
        } else {
            insertDataFromFile();
        }

        ListView myListView = (ListView) contentView.findViewById(AppConfig.resourceId(this, "poplist", "id"));
        // Each row shows one account name from moreCountList in the item layout's "TextView".
        myListView.setAdapter(new ArrayAdapter(this, AppConfig.resourceId(this, "cxwitem_count_list", "layout"),
                AppConfig.resourceId(this, "TextView", "id"), moreCountList));
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row fills both fields and sets AppConfig.uid directly, before any
                // login call.
                mEdtuser.setText(moreCountList.get(position));
                mEdiepassword.setText(morePwdList.get(position));
                AppConfig.uid = moreUidList.get(position);
                popupWindow.dismiss();
            }
        });

        //下拉窗口宽度与账号输入框一致
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the window takes input, letting back or an outside touch dismiss it.
        popupWindow.setFocusable(true);
        //设置窗口动画
        popupWindow.setAnimationStyle(AppConfig.resourceId(this, "cxw_popwindow_anim_style", "style"));
        popupWindow.setWidth(mRectSrc.width());

    }

    /**
     * Reads entries "user0" to "user(n-1)", n being the map size, each in the form
     * "name:password:uid"; a value must split into exactly three parts, so "alice:pw1:1001" is
     * kept and "alice:pw1" or a missing key is skipped.
     */
    private void insertDataFromFile() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        Map<String, String> datas = mUserinfo.userMap();

        for (int i = 0; i < datas.size(); i++) {
            String tU = datas.get("user" + i);
            String tempUser;
            String tempPwd;
            String tempUid;
            if (tU != null && tU.split(":").length == 3) {
                tempUser = tU.split(":")[0];
            } else {
                tempUser = "empty";
            }
            if (tU != null && tU.split(":").length == 3) {
                tempPwd = tU.split(":")[1];
            } else {
                tempPwd = "empty";
            }
            if (tU != null && tU.split(":").length == 3) {
                tempUid = tU.split(":")[2];
            } else {
                tempUid = "empty";
            }
            // "empty" serves as the marker for a rejected entry, so only entries with all three
            // parts reach the lists.
            if (!tempUid.equals("empty") && !tempUser.equals("empty") && !tempPwd.equals("empty")) {
                moreCountList.add(tempUser);
                morePwdList.add(tempPwd);
                moreUidList.add(tempUid);
            }
        }

        // Second pass walks the same keys in reverse and saves each valid entry into Seference, so
        // "user0" is saved last.
        for (int i = (datas.size() - 1); i >= 0; i--) {
            String tU = datas.get("user" + i);
            String tempUser;
            String tempPwd;
            String tempUid;
            if (tU != null && tU.split(":").length == 3) {
                tempUser = tU.split(":")[0];
            } else {
                tempUser = "empty";
            }
            if (tU != null && tU.split(":").length == 3) {
                tempPwd = tU.split(":")[1];
            } else {
                tempPwd = "empty";
            }
            if (tU != null && tU.split(":").length == 3) {
                tempUid = tU.split(":")[2];
            } else {
                tempUid = "empty";
            }

            if (!tempUser.equals("empty") && !tempPwd.equals("empty") && !tempUid.equals("empty")) {
                mSeference.saveAccount(tempUser, tempPwd, tempUid);//保存账号密码
            }
        }

    }

    /**
     * Returns false when Seference has no content list, leaving all three lists empty;
     * inipopWindow ignores the return value.
     */
    public boolean insertDataFromSeference() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        contentList = mSeference.getContentList();
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                moreCountList.add(contentList.get(i).get("account"));
                morePwdList.add(contentList.get(i).get("password"));
                moreUidList.add(contentList.get(i).get("uid"));
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Created in initView and used only to delay showing the drop-down.
     */
    private Timer timer;

    /**
     * Runs on the Timer's background thread, so it only posts message 14 and leaves view work to
     * the handler.
     */
    private class myPopupWindow extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 14;
            handler.sendMessage(message);
        }
    }
}
