// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.apiadapter.IPayAdapter:
// what a channel's PayAdapter offers the aggregator (pay, charge).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    String getPayParams();

    void pay(Activity activity, String sdkOrderId, String orderId, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
