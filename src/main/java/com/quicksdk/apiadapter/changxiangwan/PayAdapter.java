/*
 * Bridges QuickSDK payment requests to the WELMERIO payment screen and reports outcomes through
 * QuickSDK's pay notifier. pay() stores the SDK order id and the OrderInfo in the shared
 * singleton, builds a PaymentInfo from AppConfig, the order, the role and the logged-in user, then
 * opens the channel payment UI. The success, failure and cancel helpers read those stored fields,
 * so they depend on an earlier pay() having set them. The atPay flag is raised before the channel
 * call and dropped if building or sending the request throws.
 */
package com.quicksdk.apiadapter.changxiangwan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welmerio.common.ApiListenerInfo;
import com.welmerio.common.WELMERIO;
import com.welmerio.model.PaymentInfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {
    String logTag = ActivityAdapter.logTag;
    /**
     * Order id handed in by QuickSDK; when empty, getOrderId falls back to the CP order id of the
     * stored order.
     */
    private String sdkOrderId;
    /**
     * Order of the most recent accepted pay() call; the notifier helpers read its CP order id.
     */
    private OrderInfo orderInfo;

    private boolean atPay; // 是否正在支付

    /**
     * AdapterHolder's static initializer runs on the first call, so every caller shares one
     * instance and therefore one stored order.
     */
    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String sdkOrder, String orderID, OrderInfo info, GameRoleInfo gameRoleInfo) {
        Log.d(logTag, "pay");
        // A null order is rejected before any field is overwritten, so the previous order stays
        // stored; payFailed(String) also tolerates a null orderInfo and then reports an empty CP
        // order id.
        if (info == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // Stored before the try so the catch path's payFailed(Throwable) can report this order's
        // CP id.
        sdkOrderId = sdkOrder;
        orderInfo = info;
        try {
        	CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
        	 // Set before the channel call and reset in the catch if anything below throws.
        	 atPay = true;
             Log.d(logTag, "channelOrderID=============" + orderID);
             Log.d(logTag, "getOrderId()=============" + getOrderId());
             // Integer.parseInt throws NumberFormatException when the appid config value is
             // missing or non-numeric; that lands in the catch and is reported as a pay failure.
             int appid = Integer.parseInt(AppConfig.getInstance().getConfigValue("appid"));
             String appkey = AppConfig.getInstance().getConfigValue("appkey");
             
             PaymentInfo paymentInfo = new PaymentInfo();
             paymentInfo.setAppid(appid);
             paymentInfo.setAppKey(appkey);
             paymentInfo.setAgent("");
             // The amount is truncated to an int and sent as a string, e.g. 6.99 becomes "6".
             paymentInfo.setAmount("" + (int)info.getAmount());
             // Bill number and extra info both carry the id from getOrderId(): the SDK order id,
             // or the CP order id when that is empty.
             paymentInfo.setBillno(getOrderId());
             paymentInfo.setExtrainfo(getOrderId());
             paymentInfo.setSubject(info.getGoodsName());
             paymentInfo.setIstest("0");
             // gameRoleInfo is dereferenced here, so a null role throws inside the try and is
             // reported as a pay failure.
             paymentInfo.setRoleid(gameRoleInfo.getGameRoleID());
             paymentInfo.setRolename(gameRoleInfo.getGameRoleName());
             paymentInfo.setRolelevel( gameRoleInfo.getGameRoleLevel());
             paymentInfo.setServerid(gameRoleInfo.getServerID());
             // getUserInfo returns the stored user, which is null before a login callback or after
             // logout; the resulting exception is caught below.
             paymentInfo.setUid(UserAdapter.getInstance().getUserInfo(activity).getUID());
            // The listener passed here only logs that the payment screen closed; it does not call
            // paySuccessed or payCanceled.
            WELMERIO.payment(activity, paymentInfo, new PayCloseListener(this)); 
        } catch (Exception e) {
        	atPay = false;
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
    }

    /**
     * Substitutes empty strings for a null order or null message before notifying.
     */
    public void payFailed(String content) {
        Log.e(logTag, "pay failed: " + content);

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), content == null ? "" : content, "");
        }
    }

    public void payFailed(Throwable e) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(e);

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    /**
     * Reports the stored SDK order id together with the CP order id and extras, all taken from the
     * last pay() call.
     */
    public void paySuccessed() {
        Log.d(logTag, "pay success");

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    public void payCanceled() {
        Log.d(logTag, "pay canceled");

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    // 获取sdk订单id，如果sdk给的为“”，那么使用cp订单id
    public String getOrderId() {
        String orderID = sdkOrderId;

        if (TextUtils.isEmpty(orderID)) {
            orderID = orderInfo.getCpOrderID();
        }

        return orderID;
    }

    // 获取商品描述
    public String getGoodsDes() {
        String description = "";

        // A count of 1 is omitted: count 5 of "Gems" yields "5Gems", count 1 yields "Gems".
        int count = orderInfo.getCount();

        if (count != 1) {
            description += count;
        }

        description += orderInfo.getGoodsName();

        return description;
    }

    public String getCallbackURL() {
        String host = "http://callback.sdk.example";
        String pre = "/callback/";

        String url = host + pre + AppConfig.getInstance().getChannelType() + "/" + AppConfig.getInstance().getProductCode();
        url = AppConfig.getInstance().getConfigValue("callbackUrl");
        return url;
    }

    public boolean isAtPay() {
        return atPay;
    }

    public void setAtPay(boolean atPay) {
        this.atPay = atPay;
    }

    /**
     * Class initialization runs once, on the first access to instance, creating the single
     * PayAdapter lazily.
     */
    private static class AdapterHolder {
        static PayAdapter instance;

        static {
            instance = new PayAdapter();

        }

        private AdapterHolder() {}
    }

    // 充值界面关闭时的回调
    private static class PayCloseListener extends ApiListenerInfo {

        final PayAdapter adapter;

        PayCloseListener(final PayAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public void onSuccess(Object o) {
            // Calls the base handler first, then logs the close payload only when it is non-null.
            super.onSuccess(o);
            if(o !=null){
                Log.d(adapter.logTag, "充值界面关闭" + o.toString());
            }
        }
    }
}
