// Stand-in for the QuickSDK aggregator SDK class com.quicksdk.Payment:
// passes a pay request to the channel's PayAdapter with an empty sdk order id, so the cp order id is used.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.changxiangwan.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        String cpOrderId = orderInfo == null ? "" : orderInfo.getCpOrderID();
        PayAdapter.getInstance().pay(activity, "", cpOrderId, orderInfo, roleInfo);
    }
}
