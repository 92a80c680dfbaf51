// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.User:
// passes login, logout and the game's role info to the channel's UserAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.changxiangwan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        UserAdapter.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        UserAdapter.getInstance().logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        UserAdapter.getInstance().setGameRoleInfo(activity, roleInfo, isCreateRole);
    }
}
