// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.apiadapter.IUserAdapter:
// what a channel's UserAdapter offers the aggregator (login, logout, user, role info).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    UserInfo getUserInfo(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole);
}
