/*
 * Runs the login flow between the channel SDK and QuickSDK and holds the current user. login()
 * opens the WELMERIO login UI; LoginListener turns its result into loginSuccessed or loginFailed,
 * and loginSuccessed builds a UserInfo and sends it to Connect for verification. The Connect
 * notifiers copy the age and real-name flags into the stored user and into ExtendAdapter, then
 * forward the outcome to QuickSDK's login or switch-account notifier. setGameRoleInfo reports role
 * data to the channel and uses justLoggedIn, raised on each login, to label the first report after
 * it. Logout clears the stored user that PayAdapter reads when paying.
 */
package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welmerio.common.ApiListenerInfo;
import com.welmerio.common.WELMERIO;
import com.welmerio.model.LoginMessageinfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;

public class UserAdapter implements IUserAdapter {
    /**
     * Current user: null before login and after logoutSuccessed, and replaced on each login or
     * account switch before verification by Connect completes.
     */
    UserInfo userInfo = null;
    String logTag = ActivityAdapter.logTag;

    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
	public void login(Activity activity) {
        Log.d(logTag, "login");

        try {
        	// A missing or non-numeric appid throws here and is reported as a login failure
        	// without opening the login UI.
        	int appid = Integer.parseInt(AppConfig.getInstance().getConfigValue("appid"));
        	String appkey = AppConfig.getInstance().getConfigValue("appkey");
        	// The result arrives asynchronously in LoginListener, which holds this activity for
        	// the later Connect call.
        	WELMERIO.login(activity, appid, appkey, new LoginListener(this, activity));
            
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

   /**
    * Raised by each login or account switch and consumed by the next setGameRoleInfo call with
    * online false, which reports enterServer once and clears it.
    */
   boolean justLoggedIn ;
    
    /**
     * Stores the channel user before verification; Connect's reply goes to ConnectLoginNotifier,
     * which completes this stored object and notifies the game.
     */
    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        justLoggedIn = true;
        
        Log.d(logTag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, new ConnectLoginNotifier(this));
       
    }

    /**
     * A null message is sent as an empty string and the trace argument is always empty.
     */
    public void loginFailed(String content) {
        Log.e(logTag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginFailed(Throwable e) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * Same steps as loginSuccessed, but the verification result is routed to the switch-account
     * notifier instead of the login notifier.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
    	justLoggedIn = true;
       
        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, new ConnectSwitchAccountNotifier(this));
        
       
    }

    public void switchAccountFailed(String content) {
        Log.e(logTag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }


    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");

        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    @Override
	public void logout(Activity activity) {
        Log.d(logTag, "logout");

        try {
        	// Logout makes no channel call: the stored user is cleared and the notifier told of
        	// success, so the catch only sees exceptions raised during that notification.
        	logoutSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");

        // Cleared before notifying, so a logout listener calling getUserInfo already gets null.
        userInfo = null;

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(String content) {
        Log.e(logTag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void logoutFailed(Throwable e) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }

    @Override
	public UserInfo getUserInfo(Activity activity) {

        // Returns the stored object itself, so the age and real-name values written later by the
        // Connect notifiers show up in it.
        return userInfo;
    }

    @Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean online) {
        Log.d(logTag, "setGameRoleInfo");
        
        // CheckGameRoleInfo is filled first and the values below are read back from it, not from
        // gameRoleInfo; only the creation time comes from gameRoleInfo directly, so a null
        // gameRoleInfo would throw there.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
        
        String roleId =  CheckGameRoleInfo.getGameRoleID();
        String roleName = CheckGameRoleInfo.getGameRoleName();
        String roleLevel = CheckGameRoleInfo.getGameRoleLevel();
        String zoneId = CheckGameRoleInfo.getServerID();
        String zoneName = CheckGameRoleInfo.getServerName();
        String balance = CheckGameRoleInfo.getGameBalance();
        String Vip =  CheckGameRoleInfo.getVipLevel();
        String partyName =  CheckGameRoleInfo.getPartyName();
        String roleCTime = gameRoleInfo.getRoleCreateTime();
        // A missing creation time falls back to now in Unix seconds, e.g. 1700000000123 ms becomes
        // "1700000000".
        if(TextUtils.isEmpty(roleCTime)){
        	  roleCTime =  System.currentTimeMillis()/1000 +"";
        }
        // The level-change time is always the current time in seconds, whatever the scene.
        String roleLevelMTime = System.currentTimeMillis()/1000 + "";
        String scene_Id = null;
        // If online is true the scene is createRole; otherwise the first call after a login or
        // switch is enterServer and clears the flag, and every later call is levelUp. E.g. login,
        // setGameRoleInfo(false) gives enterServer, a second setGameRoleInfo(false) gives levelUp.
        if (online) {
            scene_Id = "createRole";
        }else if (justLoggedIn) {
        	justLoggedIn = false;
        	scene_Id = "enterServer";
		}else {
       	 scene_Id =  "levelUp";
		}
        // 提交游戏数据
        Log.d(logTag, "scene_Id====" + scene_Id);
        Log.d(logTag, "roleId====" + roleId);
        Log.d(logTag, "roleName====" + roleName);
        Log.d(logTag, "roleLevel====" + roleLevel);
        Log.d(logTag, "zoneId====" + zoneId);
        Log.d(logTag, "zoneName====" + zoneName);
        Log.d(logTag, "balance====" + balance);
        Log.d(logTag, "Vip====" + Vip);
        Log.d(logTag, "partyName====" + partyName);
        Log.d(logTag, "Vip====" + Vip);
        Log.d(logTag, "roleCTime====" + roleCTime);
        Log.d(logTag, "roleLevelMTime" + roleLevelMTime);
        
        // Every value is passed to the channel as a string, in this fixed argument order.
        WELMERIO.setExtData(activity, scene_Id, roleId, roleName, roleLevel, zoneId, zoneName, balance, Vip, partyName, roleCTime, roleLevelMTime);
    }

    private static class AdapterHolder {
        static UserAdapter instance;

        static {
            instance = new UserAdapter();

        }

        private AdapterHolder() {}
    }

    // 渠道SDK登录界面返回的登录结果
    private static class LoginListener extends ApiListenerInfo {

        final UserAdapter adapter;
        private final Activity activity;

        LoginListener(final UserAdapter adapter, final Activity activity) {
            super();
            this.adapter = adapter;
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object obj) {
            // A null result is ignored: neither loginSuccessed nor loginFailed is called, so the
            // game's login notifier hears nothing.
            if(obj != null){
                // The cast expects a LoginMessageinfo; any other type throws ClassCastException
                // inside this callback.
                LoginMessageinfo messageinfo = (LoginMessageinfo) obj;
                String result = messageinfo.getResult();
                String msg = messageinfo.getMsg();
                String gametoken = messageinfo.getGametoken();
                String time = messageinfo.getTime();
                String uid = messageinfo.getUid();
                String sessid = messageinfo.getSessid();
                Log.d(adapter.logTag, "登录结果:" + result + "|msg" + msg + "|gametoken***" + "|time" + time  + "|uid" + uid + "|sessid" + sessid );
                // A non-empty uid alone decides success; the uid serves as both UID and user name
                // and the gametoken as token. An empty uid fails with the channel's result string
                // as the message.
                if(!TextUtils.isEmpty(uid)){
                    adapter.loginSuccessed(activity,uid,uid,gametoken);
                }else{
                    adapter.loginFailed(result);
                }
            }
        }
    }

    // 登录验证结果，转给游戏的登录回调
    private static class ConnectLoginNotifier implements LoginNotifier {

        final UserAdapter adapter;

        ConnectLoginNotifier(final UserAdapter adapter) {
            this.adapter = adapter;

        }

        @Override
        public void onCancel() {
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                QuickSDK.getInstance().getLoginNotifier().onCancel();
            }
        }

        @Override
        public void onFailed(String message, String trace) {
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                // The failure text gets a fixed prefix, and String.valueOf turns a null trace into
                // "null".
                QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:" + message, String.valueOf(trace) );
            }

        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            Log.d(adapter.logTag, "userInfo.getUID()=======" + userInfo.getUID());
            Log.d(adapter.logTag, "userInfo.getUserName()=======" + userInfo.getUserName());
            Log.d(adapter.logTag, "userInfo.getToken()=======***");
            Log.d(adapter.logTag, "userInfo.getChannelToken()=======***");
            Log.d(adapter.logTag, "userInfo.getRealName()=======" + userInfo.getRealName());
            Log.d(adapter.logTag, "userInfo.getAge()=======" + userInfo.getAge());
            Log.d(adapter.logTag, "userInfo.getExtra()=======" + userInfo.getExtra());
            boolean realName = false;
            int userage = 0;
            //是否实名注册 1：已实名注册0：未实名注册
            if(!TextUtils.isEmpty(userInfo.getRealName())&&userInfo.getRealName().equals("1")){
                realName = true;
            }
            //是否满18岁 1：是0：否
            if(!TextUtils.isEmpty(userInfo.getAge())&& userInfo.getAge().equals("1")){
                // Only an age flag of exactly "1" maps to 18; empty, "0" or any other value leaves
                // 0.
                userage = 18;
            }

            // Writes into the stored adapter.userInfo set by loginSuccessed, not into the verified
            // userInfo passed in; age "1" is stored as "18", anything else as "0".
            adapter.userInfo.setAge(userage>=18?"18":"0");
            adapter.userInfo.setRealName(userInfo.getRealName());

            // ExtendAdapter receives the real-name flag as a boolean and the age as 18 or 0.
            ExtendAdapter.getInstance().setAdultChannel(realName);
            ExtendAdapter.getInstance().setAgeChannel(userage);
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                // The game receives the verified userInfo from Connect, while getUserInfo keeps
                // returning the adapter's stored object.
                QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
            }
        }
    }

    // 切换账号时的登录验证结果，转给游戏的切换账号回调
    private static class ConnectSwitchAccountNotifier implements LoginNotifier {

        final UserAdapter adapter;

        ConnectSwitchAccountNotifier(final UserAdapter adapter) {
            this.adapter = adapter;

        }

        @Override
        public void onCancel() {
            if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
                QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
            }
        }

        @Override
        public void onFailed(String message, String trace) {
            if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
                QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("登录失败:" + trace, String.valueOf(trace) );
            }

        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            Log.d(adapter.logTag, "userInfo.getUID()=======" + userInfo.getUID());
            Log.d(adapter.logTag, "userInfo.getUserName()=======" + userInfo.getUserName());
            Log.d(adapter.logTag, "userInfo.getToken()=======***");
            Log.d(adapter.logTag, "userInfo.getChannelToken()=======***");
            Log.d(adapter.logTag, "userInfo.getRealName()=======" + userInfo.getRealName());
            Log.d(adapter.logTag, "userInfo.getAge()=======" + userInfo.getAge());
            Log.d(adapter.logTag, "userInfo.getExtra()=======" + userInfo.getExtra());
            boolean realName = false;
            int userage = 0;
            //是否实名注册 1：已实名注册0：未实名注册
            if(!TextUtils.isEmpty(userInfo.getRealName())&&userInfo.getRealName().equals("1")){
                realName = true;
            }
            //是否满18岁 1：是0：否
            if(!TextUtils.isEmpty(userInfo.getAge())&& userInfo.getAge().equals("1")){
                userage = 18;
            }

            // Same mapping as ConnectLoginNotifier: age "1" is stored as "18", otherwise "0",
            // written into the adapter's stored user.
            adapter.userInfo.setAge(userage>=18?"18":"0");
            adapter.userInfo.setRealName(userInfo.getRealName());

            ExtendAdapter.getInstance().setAdultChannel(realName);
            ExtendAdapter.getInstance().setAgeChannel(userage);
            if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
                // The verified user goes to the switch-account notifier rather than the login
                // notifier.
                QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(userInfo);
            }
        }
    }
}
