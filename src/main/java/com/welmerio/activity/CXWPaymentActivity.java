/*
 * Runs the in-game payment screen: reads a PaymentInfo from the launching Intent, asks PayRequest
 * for the payment configuration, and shows the available pay methods in a grid. Every server reply
 * comes back through the Handler field, which fills the labels, opens CXWpayWebActivity with a pay
 * URL, or shows a result dialog. Closing the screen, pressing back, or dismissing the dialog posts
 * "close" to the static WELMERIO.handler. The ispay flag keeps a second web page from opening
 * until the first one returns.
 */
package com.welmerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerio.adapter.PaymethodAdapter;
import com.welmerio.common.WELMERIO;
import com.welmerio.config.AppConfig;
import com.welmerio.http.ApiAsyncTask;
import com.welmerio.model.PayConfig;
import com.welmerio.model.PayData;
import com.welmerio.model.PayMsg;
import com.welmerio.model.PaymentInfo;
import com.welmerio.sdk.PayRequest;
import com.welmerio.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class CXWPaymentActivity extends CXWBaseActivity
{
	private ImageView mcxwback;
	private TextView mcxwusername;
	private TextView mcxwmoney;
	private TextView mcxwpingtai;
	private TextView mcxwqq;
	private TextView mJihpone;
	private GridView mcxwcardgrid;
	private ApiAsyncTask mcxwinittask;
	private PaymethodAdapter mcxwPaymethodAdapter;
	private List<PayData> mcxwpaydataList;
	private ApiAsyncTask mcxwpaytask;
	private ResultDialog mcxwresultdialog;
	public PaymentInfo payInfo;
	public String appKey="";
	public String agent = "";
	public String serverId = "";
	public String billNo = "";
	public String amount = "";
	public String extraInfo = "";
	public String subject = "";
	public String uid ="";
	public String isTest ="";
	public String oritation="";
	private String rolename;
	private String level;
	private String roleid;
	public String pt ="";
	private String gameuid;
	public String gudinjine = "";
	/**
	 * True while no pay web page is open; turnToActivity clears it and onActivityResult for
	 * request code 10 sets it again.
	 */
	private Boolean ispay = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, "cxwpay", "layout"));
		// initData must run before initView, because initView builds the adapter from
		// mcxwpaydataList. requestHttp runs last so the views exist when its reply fills them.
		initData();
		initView();
		requestHttp();
	}

	private void initView()
	{
		mcxwback = (ImageView) findViewById(AppConfig.resourceId(this,"cxw_backiv", "id"));
		mcxwusername = (TextView) findViewById(AppConfig.resourceId(this,"cxw_usernametv", "id"));
		mcxwmoney = (TextView) findViewById(AppConfig.resourceId(this,"cxw_moneytv", "id"));
		mcxwpingtai = (TextView) findViewById(AppConfig.resourceId(this,"cxw_pingtaitv", "id"));
		mcxwqq = (TextView) findViewById(AppConfig.resourceId(this,"cxw_qqtv", "id"));
		mJihpone = (TextView) findViewById(AppConfig.resourceId(this,"cxw_iphoentv", "id"));
		mcxwcardgrid = (GridView) findViewById(AppConfig.resourceId(this,"cxw_cardgrid", "id"));
		// The grid starts with the empty list made in initData and is replaced when the
		// configuration arrives.
		mcxwPaymethodAdapter = new PaymethodAdapter(this, mcxwpaydataList);
		mcxwcardgrid.setAdapter(mcxwPaymethodAdapter);
		mcxwcardgrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				PayData paData = mcxwpaydataList.get(position);
				// The pay target sent to the server depends on the method's paychar: "2" for
				// "platform" and "5" for any other method. The initial configuration request uses
				// "1".
				if(paData.getPaychar().equals("platform")){
					requestpayHttp("2", paData.getPaychar());
				}else{
					requestpayHttp("5", paData.getPaychar());
				}
			}
		});
		mcxwback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The caller is told about the close before the activity ends.
				callBack("close");
				finish();
			}
		});
	}

	public void initData()
	{
		if (getIntent() != null)
		{
			// appId is inherited from CXWBaseActivity. The other values are kept in fields and
			// passed to every later PayRequest call.
			payInfo = (PaymentInfo) getIntent().getParcelableExtra("cxw_pay_info");
			appId = payInfo.getAppid();
			appKey = payInfo.getAppKey();
			agent = payInfo.getAgent();
			serverId = payInfo.getServerid();
			billNo = payInfo.getBillno();
			amount = payInfo.getAmount();
			extraInfo = payInfo.getExtrainfo();
			subject = payInfo.getSubject();
			uid = payInfo.getUid();
			pt="0";
			// An empty or missing uid in the request falls back to the SDK-wide AppConfig.uid.
			if(uid==null||uid.equals("")){
				uid = AppConfig.uid;
			}
			isTest= payInfo.getIstest();
			rolename = payInfo.getRolename();
			level = payInfo.getRolelevel();
			roleid = payInfo.getRoleid();
			mcxwpaydataList = new ArrayList<PayData>();
		}
	}
	

	
	  /**
	   * Loads the request values into the PayRequest singleton with pay target "1" and an empty
	   * paychar, then starts the init request. The reply comes back as a "what 6" message carrying
	   * a PayConfig.
	   */
	  private void requestHttp() {
	        PayRequest.get().handleData(CXWPaymentActivity.this,
	                appId,
	                appKey,
	                agent,
	                billNo,
	                uid,
	                amount,
	                "1",
	                "",
	                serverId,
	                extraInfo,
	                subject,
	                isTest,
	                rolename,
	                level,
	                gameuid,
	                roleid,
	                "",
	                handler);
	        PayRequest.get().initRequest(mcxwinittask);
	    }

	public void initConfigData(PayConfig payConfig)
	{
		try {
			// A fresh adapter is built and set, because the list reference itself is replaced
			// rather than changed in place.
			mcxwpaydataList = payConfig.getPaylist();
			mcxwPaymethodAdapter = new PaymethodAdapter(CXWPaymentActivity.this, mcxwpaydataList);
			mcxwPaymethodAdapter.notifyDataSetChanged();
			mcxwcardgrid.setAdapter(mcxwPaymethodAdapter);
			// The label shows amount times the configured rate; for example, amount "6" with an
			// integer rate of 10 shows 60. If amount is not an integer, parseInt throws, the catch
			// below ignores it, and the labels after this line stay unset.
			mcxwmoney.setText( Integer.parseInt(amount)*payConfig.getRate()+"");
			mcxwpingtai.setText(payConfig.getMoney() + "");
			// Adding "" turns a missing "qq" entry into the text "null".
			mcxwqq.setText(AppConfig.initMap.get("qq") + "");
			mJihpone.setText(AppConfig.initMap.get("phone"));
			String yonghuming=AppConfig.userName;
			if(yonghuming==null||yonghuming.equals("")){
				yonghuming=AppConfig.uid;
			}
			mcxwusername.setText(yonghuming + "");
		} catch (Exception e) {
		}

	}

	/**
	 * Reloads the same request values with the chosen pay target and paychar, then sends the pay
	 * request. Replies come back through the handler as what 8, 18 or 9.
	 */
	private void requestpayHttp(String paytarget, String paychar)
	{
		PayRequest.get().handleData(CXWPaymentActivity.this, appId,appKey,agent,
				 billNo,  uid,  amount,  paytarget,  paychar,  serverId,  extraInfo,
				subject,  isTest,  rolename,  level,  gameuid,  roleid, "",handler);
		PayRequest.get().CenterToPayRequest(mcxwpaytask);
	}

	/**
	 * Replies are handled as follows: 6 fills the screen from the config, 8 opens the returned pay
	 * URL, 7 shows a message and closes, and 18 and 9 show the result dialog.
	 */
	private Handler handler = new Handler()
	{
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 6:
					PayConfig payConfig = (PayConfig) msg.obj;
					initConfigData(payConfig);
					break;
				case 8:
					PayMsg payMsg = (PayMsg) msg.obj;
					turnToActivity(10, payMsg.getPayUrl());
					break;
				case 7:
					String resultmsg = (String) msg.obj;
					showMsg(resultmsg);
					finish();
					break;
				case 18:
					PayMsg msgResult = (PayMsg) msg.obj;
					showResult(msgResult.getMsg());
					break;
				case 9:
					String payMsg_Null = (String) msg.obj;
					showResult(payMsg_Null);
					break;
				default:
					break;
			}
		}
	};

	public void turnToActivity(int type, String url)
	{
		// While ispay is false, further pay URLs are ignored. If the web page returns with no data
		// Intent, ispay stays false and later pay replies open nothing.
		if (ispay)
		{
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("type", type);
			intent.setClass(this, CXWpayWebActivity.class);
			// The type doubles as the request code; only 10 is handled in onActivityResult.
			startActivityForResult(intent, type);
			ispay = false;
		}
	}

	public void showResult(String text)
	{
		// The dialog is built only once, so a later call while it exists shows nothing new.
		if (mcxwresultdialog == null)
		{
			mcxwresultdialog = new ResultDialog(this, this.getResources().getIdentifier("cxw_MyDialog", "style", getPackageName()), text,
					new ResultDialog.ResultListener()
					{
						@Override
						public void onClick(String v)
						{
							if (v.equals("close"))
							{
								mcxwresultdialog.dismiss();
								callBack("close");
								finish();
							}
						}
					});
			// Because the dialog cannot be cancelled, the "close" choice is the only way out, and
			// it notifies the caller and finishes.
			mcxwresultdialog.setCancelable(false);
			mcxwresultdialog.show();
		}
	}

	/**
	 * Sends the given text with what 2 to the static WELMERIO.handler.
	 */
	public void callBack(String billo)
	{
		Message mssg = new Message();
		mssg.obj = billo;
		mssg.what = 2;
		WELMERIO.handler.sendMessage(mssg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			switch (requestCode)
			{
				case 10:
					// Re-enables pay URLs and shows the "result" text that the web page returned.
					ispay = true;
					String paramsResult = data.getStringExtra("result");
					showResult(paramsResult);
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Notifies the caller; super.onKeyDown then performs the normal back handling.
			callBack("close");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
