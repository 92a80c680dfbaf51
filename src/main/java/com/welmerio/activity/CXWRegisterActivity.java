/*
 * Registers a new account in one of two panels: phone number with an SMS code and password, or
 * user name with password. Tapping the code button sends an SMS request through WZSDK and starts a
 * background thread that posts 666 to myHandler once a second, driving a 60-second countdown on
 * the button. Both network calls report through sendData to the handler field. A successful
 * registration stores the credentials in AppConfig.tempMap, saves the returned LoginMessage, sets
 * AppConfig flags and finishes.
 */
package com.welmerio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.http.ApiRequestListener;
import com.welmerio.model.LoginMessage;
import com.welmerio.model.Msg;
import com.welmerio.sdk.WZSDK;
import com.welmerio.utils.Utils;

public class CXWRegisterActivity extends CXWBaseActivity implements View.OnClickListener
{
	private ImageView mIgvback;
	private ImageView mIgvuserback;
	private Button mBtphoneregister;
	private LinearLayout mLlphoneregister;
	private LinearLayout mLluserregister;
	private TextView mTvuserregister;
	private TextView mTviphoneregister;
	private EditText mEduser;
	private EditText mEdpassword;
	private CheckBox mCbregister;
	private EditText mEdtiphone;
	private Button mBtserregisterbt;
	private EditText mEdtcode;
	private EditText mEdpassword2;
	private String user;
	private String password;
	private String ver_id;
	private String phone;
	private String code;
	private String password2;
	private ApiAsyncTask mRegisterTask;
	private Button mButcode;
	private ApiAsyncTask mCodeTask;
	/**
	 * flag lets the countdown thread run. Clearing it, at countdown end or in onDestroy, stops the
	 * thread within one sleep.
	 */
	private volatile boolean flag = true;
	/**
	 * Countdown generation number. A thread keeps looping only while its captured value still
	 * equals this one, so any older thread exits once a newer countdown starts.
	 */
	private volatile int countdowns = 0;
	/**
	 * Seconds already shown in the current countdown. It is reset to 0 only when the countdown
	 * finishes.
	 */
	private int elapsedSeconds = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, "cxwphoneregister", "layout"));
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
	}
	private Handler myHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 666:

				// Trace: the message with elapsedSeconds 0 shows 60 and moves to 1, and so on. The
				// message that finds 60 restores the button, clears flag to stop the thread, and
				// resets the count, so the countdown takes about 61 ticks.
				if((60-elapsedSeconds)==0){
					mButcode.setClickable(true);
					flag=false;
					mButcode.setTextColor(getResources().getColor(AppConfig.resourceId(CXWRegisterActivity.this, "cxwfont_white", "color")));
					mButcode.setText("获取验证码");
					elapsedSeconds=0;
				} else{
					mButcode.setText("发送"+(60-elapsedSeconds)+"秒");
					elapsedSeconds++;
				}
				break;
			}
		};
	};



	private void initView()
	{
		mIgvback = (ImageView) findViewById(AppConfig.resourceId(this, "cxw_iphoneback", "id"));
		mIgvuserback = (ImageView) findViewById(AppConfig.resourceId(this, "cxw_userback", "id"));
		mTvuserregister = (TextView) findViewById(AppConfig.resourceId(this, "cxw_userregistertv", "id"));
		mLlphoneregister = (LinearLayout) findViewById(AppConfig.resourceId(this, "cxw_phoneregisterl", "id"));
		mLluserregister = (LinearLayout) findViewById(AppConfig.resourceId(this, "cxw_userregisterl", "id"));
		mTviphoneregister = (TextView) findViewById(AppConfig.resourceId(this, "cxw_iphoneregister", "id"));
		mEduser = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_user", "id"));
		mEdpassword = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_password", "id"));
		mCbregister = (CheckBox) findViewById(AppConfig.resourceId(this, "register_checkbox", "id"));
		// Checking the box shows the password in plain text. Only the user-name panel's field is
		// affected.
		mCbregister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean isCheck = mCbregister.isChecked();
				if (isCheck)
				{
					mEdpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else
				{
					mEdpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

				}
			}
		});
		mEdtiphone = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_iphone", "id"));
		mButcode = (Button) findViewById(AppConfig.resourceId(this, "cxw_codebt", "id"));
		mButcode.setOnClickListener(this);
		mIgvback.setOnClickListener(this);
		mIgvuserback.setOnClickListener(this);
		mTvuserregister.setOnClickListener(this);
		mTviphoneregister.setOnClickListener(this);
		// ver_id is sent as the agent value in both the SMS and the register request.
		ver_id = Utils.getAgent(this);
		mBtphoneregister = (Button) findViewById(AppConfig.resourceId(this, "cxw_phoneregister", "id"));
		mBtphoneregister.setOnClickListener(this);
		mEdtcode = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_cord", "id"));
		mBtserregisterbt = (Button) findViewById(AppConfig.resourceId(this, "cxw_userregisterbt", "id"));
		mBtserregisterbt.setOnClickListener(this);
		mEdpassword2 = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_password2", "id"));

	}

	@Override
	public void onClick(View v)
	{
		// View ids are looked up by resource name at run time. They are not compile-time
		// constants, so the views are matched with an if-chain rather than a switch.
		if (v.getId() == AppConfig.resourceId(this, "cxw_iphoneback", "id"))
		{
			finish();
		} else if (v.getId() == AppConfig.resourceId(this, "cxw_userback", "id"))
		{
			finish();
		} else if (v.getId() == AppConfig.resourceId(this, "cxw_userregistertv", "id"))
		{
			mLlphoneregister.setVisibility(View.GONE);
			mLluserregister.setVisibility(View.VISIBLE);
		} else if (v.getId() == AppConfig.resourceId(this, "cxw_iphoneregister", "id"))
		{
			mLlphoneregister.setVisibility(View.VISIBLE);
			mLluserregister.setVisibility(View.GONE);
		} else if (v.getId() == AppConfig.resourceId(this, "cxw_codebt", "id"))
		{
			phone = mEdtiphone.getText().toString().trim();
			if (TextUtils.isEmpty(phone))
			{
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else
			{
				getCode(phone);
					// The button is disabled before the thread starts, so the countdown cannot be
					// started twice from the button while it runs.
					flag=true;
					mButcode.setClickable(false);
					mButcode.setText("发送60秒");
					// Each tap takes a new generation number, and the thread below keeps it.
					final int countdown = ++countdowns;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The first message arrives at once and then one each second. The
							// while test is checked only after each sleep.
							while(flag && countdown == countdowns){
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
		} else if (v.getId() == AppConfig.resourceId(this, "cxw_phoneregister", "id"))
		{
			phone = mEdtiphone.getText().toString().trim();
			code = mEdtcode.getText().toString().trim();
			password2 = mEdpassword2.getText().toString().trim();
			if (TextUtils.isEmpty(phone))
			{
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(code))
			{
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(password2))
			{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			} else
			{
				// Phone registration sends the phone number as the user name and the SMS code as
				// the verify code.
				getRegister(phone,password2, code,"");
			}

		} else if (v.getId() == AppConfig.resourceId(this, "cxw_userregisterbt", "id"))
		{
			user = mEduser.getText().toString().trim();
			password = mEdpassword.getText().toString().trim();
			if (TextUtils.isEmpty(user))
			{
				Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(password))
			{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			} else
			{
				// User-name registration sends an empty verify code.
				getRegister(user, password, "","");
			}

		}

	}
	/**
	 * A Msg with a true result is passed on as what 3 and shown as its message. A false result or
	 * a null reply becomes what 20 with an error text.
	 */
	public void getCode(String mobile){
		mCodeTask = WZSDK.get()
				.startRequestSMS(this,AppConfig.appId,AppConfig.appKey,ver_id,mobile,"1",new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						// A null reply is treated as a network failure. onError also appends the
						// status code.
						if(obj!=null){
							Msg result=(Msg)obj;
							if(result.getResult()){
								sendData(3 ,obj,handler);
							}else{
								sendData(20 ,result.getMsg(),handler);
							}
						}else{
							sendData(20 , "网络连接失败，请检查您的网络连接!",handler);
						}
					}
					@Override
					public void onError(int statusCode) {
						sendData(20 , "网络连接失败，请检查您的网络连接!"+statusCode,handler);
					}
				});
	}

	/**
	 * On success, the user name and password go into AppConfig.tempMap, the LoginMessage is saved
	 * through Utils, and what 4 is sent. A failed result or a null reply sends what 20.
	 */
	public void getRegister(final String username,final String password,final String verifycode,String visitor) {
			mRegisterTask = WZSDK.get().
					startRegister(this,AppConfig.appId,AppConfig.appKey,ver_id,
							username,password,verifycode,visitor
							,new ApiRequestListener() {
								@Override
								public void onSuccess(Object obj) {
                                       if(obj!=null){
                                        LoginMessage result=(LoginMessage)obj;
			                            if(result.getResult()){
			                            	AppConfig.tempMap.put("user", username);
				                           String passWord=password;
			                                // An empty password falls back to the verify code.
			                                // Both callers in this class check that the password
			                                // is non-empty first.
			                                if(TextUtils.isEmpty(password)){
				                                   passWord=verifycode;
			                                 }
			                               Utils.saveSeferencegameuser(CXWRegisterActivity.this,result);
					                       AppConfig.tempMap.put("password",passWord);
					                      sendData(4 ,obj,handler);
				                          }else{
					                      sendData(20 ,result.getMsg(),handler);
				                          }
                                      }else{
                                     sendData(20 , "网络连接失败，请检查您的网络连接!",handler);
                                 }
								}
								@Override
								public void onError(int statusCode) {
									sendData(20 , "网络连接失败，请检查您的网络连接!"+statusCode,handler);
								}
							});

	}
	/**
	 * Message 20 shows an error text and 3 shows the SMS reply. Message 4 shows the register
	 * reply, sets the AppConfig flags and closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20:
					String resultmsg = (String) msg.obj;
					showMsg(resultmsg);
					break;
				case 4:
					LoginMessage loginMessage=(LoginMessage)msg.obj;
					showMsg(loginMessage.getMsg());
					AppConfig.isShow=true;
					AppConfig.isFirst =true;
                    finish();
					break;
				case 3:
					Msg result=(Msg)msg.obj;
					showMsg(result.getMsg());
					break;
				default:
					break;
			}
		};
	};
}
