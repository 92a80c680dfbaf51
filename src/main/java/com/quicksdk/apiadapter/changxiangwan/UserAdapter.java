package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welmerio.common.WELMERIO;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;

public class UserAdapter implements IUserAdapter {
    UserInfo userInfo = null;
    String logTag = ActivityAdapter.logTag;

    public static UserAdapter getInstance() {
        return UserAdapter$AdapterHolder.instance;
    }

    @Override
	public void login(Activity activity) {
        Log.d(logTag, "login");

        try {
        	int appid = Integer.parseInt(AppConfig.getInstance().getConfigValue("appid"));
        	String appkey = AppConfig.getInstance().getConfigValue("appkey");
        	WELMERIO.login(activity, appid, appkey, new UserAdapter$1(this, activity));
            
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

   boolean justLoggedIn ;
    
    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        justLoggedIn = true;
        
        Log.d(logTag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, new UserAdapter$2(this));
       
    }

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

    public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
    	justLoggedIn = true;
       
        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, new UserAdapter$3(this));
        
       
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
        	logoutSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");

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

        return userInfo;
    }

    @Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean online) {
        Log.d(logTag, "setGameRoleInfo");
        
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
        if(TextUtils.isEmpty(roleCTime)){
        	  roleCTime =  System.currentTimeMillis()/1000 +"";
        }
        String roleLevelMTime = System.currentTimeMillis()/1000 + "";
        String scene_Id = null;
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
        
        WELMERIO.setExtData(activity, scene_Id, roleId, roleName, roleLevel, zoneId, zoneName, balance, Vip, partyName, roleCTime, roleLevelMTime);
    }

}
