/*
 * Carries the details of one payment order (app id and key, agent, amount, bill number, extra
 * info, subject, test flag, role and server data, and user id) and implements Parcelable so it can
 * travel inside an Intent or Bundle. writeToParcel writes the thirteen fields in a fixed order,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.welmerio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息
 *
 */
public class PaymentInfo implements Parcelable {
	private int appid;
	private String appKey;
	private String agent;
	/**
	 * Kept as a String; nothing here parses or checks it, so its format is up to the caller.
	 */
	private String amount;
	private String billno;
	private String extrainfo;
	private String subject;
	private String istest;
	private String roleid;
	private String rolename;
	private String rolelevel;
	private String serverid;
	private String uid;

	/**
	 * Leaves every field at its default (0 or null) until the setters fill it.
	 */
	public PaymentInfo() {
	}

	/**
	 * Reads one int and then twelve strings, in exactly the order writeToParcel writes them.
	 * Adding, removing or reordering a field in only one of the two methods shifts every later
	 * value into the wrong field.
	 */
	private PaymentInfo(Parcel in) {
		appid = in.readInt();
		appKey = in.readString();
		agent = in.readString();
		amount = in.readString();
		billno = in.readString();
		extrainfo = in.readString();
		subject = in.readString();
		istest = in.readString();
		roleid = in.readString();
		rolename = in.readString();
		rolelevel = in.readString();
		serverid = in.readString();
		uid = in.readString();
	}

	/**
	 * Parcelable requires this; Android uses it to rebuild single instances and typed arrays when
	 * reading a Parcel.
	 */
	public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
		@Override
		public PaymentInfo createFromParcel(Parcel in) {
			return new PaymentInfo(in);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns zero because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor. A null string is written as null and read
		// back as null.
		dest.writeInt(appid);
		dest.writeString(appKey);
		dest.writeString(agent);
		dest.writeString(amount);
		dest.writeString(billno);
		dest.writeString(extrainfo);
		dest.writeString(subject);
		dest.writeString(istest);
		dest.writeString(roleid);
		dest.writeString(rolename);
		dest.writeString(rolelevel);
		dest.writeString(serverid);
		dest.writeString(uid);
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getExtrainfo() {
		return extrainfo;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIstest() {
		return istest;
	}

	public void setIstest(String istest) {
		this.istest = istest;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
