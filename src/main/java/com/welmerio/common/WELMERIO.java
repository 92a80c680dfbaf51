/*
 * Static entry point for the host game. initInterface sets up the Tracking SDK and AppConfig
 * credentials and starts InitData. login and payment store the caller's listener and open the
 * login or payment activity. Results come back as messages to the shared handler, which routes
 * them by what to apiListenerInfo, userlistenerinfo or mExitListener. Those fields must be set
 * first, through login or payment, setUserListener or exit; otherwise the null listener throws and
 * the outer catch drops the message. The lifecycle hooks only log, except onResume and onPause,
 * which show and hide the PushService float.
 */
package com.welmerio.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.welmerio.activity.CXWLoginActivity;
import com.welmerio.activity.CXWPaymentActivity;
import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.model.LoginMessageinfo;
import com.welmerio.model.PaymentInfo;
import com.welmerio.push.PushService;
import com.welmerio.sdk.InitData;
import com.welmerio.sdk.Loginout;
import com.welmerio.sdk.WZSDK;
import com.welmerio.utils.Seference;
import com.welmerio.utils.UserInfo;
import com.welmerio.utils.Utils;
import com.welmerio.view.Exitdialog;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class WELMERIO {

    public static boolean isShow = true;
    public static boolean iswelcom = true;

    private  static  Exitdialog exitdialog;
    private static ApiAsyncTask RoleinfoTask;


    public static ApiListenerInfo apiListenerInfo;

    private static ExitListener mExitListener;

    public static String reyunappkey = "";
    public static String reyunchannelid = "";


    public static UserApiListenerInfo userlistenerinfo;

    public static Timer timer;

    /**
     * The handler is built with no Looper argument when the class loads, so it runs on the looper
     * of whichever thread first loaded WELMERIO. Cases 1 and 2 both pass msg.obj to
     * apiListenerInfo, and cases 11 and 20 both report "exit".
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case 1:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 2:
                        try {
                            apiListenerInfo.onSuccess(msg.obj);
                        } catch (Exception e) {

                        }
                        break;
                    // 账号改变回调
                    case 3:
                        try {

                            userlistenerinfo.onLogout(msg.obj);

                        } catch (Exception e) {

                        }
                        break;
                    // 退出回调
                    case 11:
                    case 20:
                        mExitListener.ExitSuccess("exit");
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    public static void initInterface(Context mContext, int Appid, String Appkey, InitListener listener) {
        // This cast sits outside the try, so passing a Context that is not an Activity throws to
        // the caller.
        Application application = ((Activity) mContext).getApplication();
        Log.i("kk", "打印getApplication："+application);
        Tracking.setDebugMode(true);
        reyunappkey = Utils.getreyunappkey(mContext);
        reyunchannelid = Utils.getreyunchannelid(mContext);

        Tracking.initWithKeyAndChannelId(application, reyunappkey, reyunchannelid);
        Log.e("kk", reyunappkey);
        Log.e("kk", reyunchannelid);


        // The catch only prints the trace and does not call listener, so a failure while starting
        // InitData is not reported to the game.
        try {

            AppConfig.appId = Appid;
            AppConfig.appKey = Appkey;
            //获取渠道号
            String agentvalue = Utils.getAgent(mContext);
            new InitData(mContext, agentvalue, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void login(Activity mContext, int Appid, String Appkey, ApiListenerInfo listener) {

        try {

            AppConfig.appId = Appid;
            AppConfig.appKey = Appkey;

            Intent intent = new Intent(mContext, CXWLoginActivity.class);


            // The listener is stored before the activity starts, so results the handler delivers
            // later reach it. If starting fails, the catch reports at once with a LoginMessageinfo
            // whose result is "fail" and whose msg is the exception text.
            apiListenerInfo = listener;
            mContext.startActivity(intent);

        } catch (Exception e) {
            LoginMessageinfo login = new LoginMessageinfo();
            login.setResult("fail");
            login.setMsg(e.toString());
            listener.onSuccess(login);
        }

    }

    public static void payment(Activity mActivity, PaymentInfo info, ApiListenerInfo listener) {
        try {

            AppConfig.appId = info.getAppid();
            AppConfig.appKey = info.getAppKey();
            // The agent is cleared just before the test, so the test always holds and the channel
            // from Utils.getAgent replaces any agent the caller set.
            info.setAgent("");
            if ("".equals(info.getAgent())) {
                //获取渠道号
                String agentvalue = Utils.getAgent(mActivity);
                info.setAgent(agentvalue);
            }
            Intent intent = new Intent(mActivity, CXWPaymentActivity.class);

            Bundle bundle = new Bundle();
            // The payment activity has to read the info under this same "cxw_pay_info" key.
            bundle.putParcelable("cxw_pay_info", info);
            intent.putExtras(bundle);
            apiListenerInfo = listener;
            mActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onCreate(Activity mContext) {
        Log.i("kk", "onCreate");

    }

    public static void onStop(Activity mContext) {
        Log.i("kk", "onstop");
    }

    public static void onDestroy(Activity mContext) {
        Log.i("kk", "onDestroy");
    }

    public static void onResume(Activity mContext) {

        Log.i("kk", "onResume");

        // Showing depends on AppConfig.isShow, not on this class's own isShow field, while onPause
        // hides the float every time.
        if (AppConfig.isShow) {

            PushService.showFloat();
        }

    }

    public static void onPause(Activity mContext) {
        Log.i("kk", "onPause");
        PushService.hideFloat();
    }

    public static void onRestart(Activity mContext) {
        Log.i("kk", "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
    }

    public static void onActivityResult(Activity mContext, int requestCode,
                                        int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
    }


    public static void setUserListener(UserApiListenerInfo listener) {

        userlistenerinfo = listener;

    }

    /**
     * Builds one "account::uid#" entry per saved account. Entries a/1 and b/2 give "a::1#b::2#",
     * which is passed as the fourth argument with the other three empty. A null list writes
     * nothing, and an empty list writes an empty string.
     */
    public static void saveUserToSd(Context mcontext) {
        List<HashMap<String, String>> list;
        Seference sf = new Seference(mcontext);
        UserInfo creatFile;
        creatFile = new UserInfo();
        list = sf.getContentList();
        String temp = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String tempUser = list.get(i).get("account");
                String tempUid = list.get(i).get("uid");
                // 密码只保存在应用私有的Seference中，不写入SD卡
                temp += tempUser + "::" + tempUid
                        + '#';
            }
            creatFile.saveUserInfo("", "", "", temp);

        }

    }

    /**
     * Only zoneId, zoneName, roleId, roleName and roleLevel reach the upload in getRoleinfo,
     * together with AppConfig.appId, appKey and uid. Call it after initInterface or login has set
     * those AppConfig values.
     */
    public static void setExtData(final Context context, final String scene_Id, final String roleId, final String roleName, final String roleLevel, final String zoneId,
                                  final String zoneName, final String balance, final String Vip, final String partyName, final String roleCTime, final String roleLevelMTime) {

        getRoleinfo( context,scene_Id,roleId,roleName,roleLevel,zoneId,zoneName,balance,Vip,partyName,roleCTime,roleLevelMTime);

        Log.i("kk", "额外信息场景"+scene_Id+"角色id"+roleId+"角色名"+roleName+"角色等级"+roleLevel+"服务器id"+zoneId+"服务器名"+zoneName+"游戏币余额"+balance+"帮派partyName创建时间"+roleCTime+"升级时间"+roleLevelMTime);

    }




    public static void applicationInit(Context context) {
        Log.i("kk", "applicationInit");
    }

    public static void exit(final Activity mActivity, final  ExitListener exitlistener) {
        Log.i("kk", "---exit--");
        // The listener is stored so that handler cases 11 and 20 can call it after
        // Loginout.ExitLoginout, which is given the shared handler.
        mExitListener = exitlistener;
        exitdialog = new  Exitdialog(mActivity,AppConfig.resourceId(mActivity, "cxw_MyDialog", "style"),new Exitdialog.Exitdialoglistener(){
            @Override
            public void onClick(View v) {
                // The exit button's result comes back later through the handler, but cancel calls
                // fail("fail") directly. exitdialog is assigned before show, so it is already set
                // when either button dismisses it.
                if(v.getId() == AppConfig.resourceId(mActivity, "dialog_exit", "id")){
                    Loginout.ExitLoginout(mActivity ,handler);
                    exitdialog.dismiss();
                } else if(v.getId() == AppConfig.resourceId(mActivity, "dialog_cancel", "id")){
                    exitlistener.fail("fail");
                    exitdialog.dismiss();
                }
            }
        });
        exitdialog.show();


    }

    private static  void getRoleinfo(Context context,final String scene_Id,final String roleId, final String roleName, final String roleLevel,final String zoneId,
                                     final String zoneName,final String balance,final String Vip,final String partyName,final String roleCTime,final String roleLevelMTime){

        //CP数据上传接口
        try {
            // Both callbacks are empty, so the upload's result and any status code are ignored.
            // Exceptions are swallowed too, leaving the caller unaware of failures.
            ApiRequestListener listener = new ApiRequestListener() {

                @Override
                public void onSuccess(Object obj) {

                }

                @Override
                public void onError(int statusCode) {

                }
            };
            //获取渠道号
            String agentvalue = Utils.getAgent(context);
            //cp数据上传数据
            RoleinfoTask = WZSDK.get().startRoleinfo(context, AppConfig.appId, AppConfig.appKey,agentvalue, AppConfig.uid, zoneId, zoneName, roleId,  roleName, roleLevel, listener);

        }catch (Exception e){

        }

    }




}
