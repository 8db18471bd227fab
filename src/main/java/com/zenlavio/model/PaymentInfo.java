/*
 * Carries one order from the game to the pay screen: the game fills the fields through setters,
 * writeToParcel flattens them into a Parcel, and CREATOR rebuilds the object through the Parcel
 * constructor on the receiving side. The constructor must read the fields in exactly the order
 * writeToParcel writes them, the int appid first and then the eleven strings, because a Parcel is
 * read back by position, not by name.
 */
package com.zenlavio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order as handed to YmApi.payment; travels to the pay screen as the "pay_info" extra.
 */
public class PaymentInfo implements Parcelable {
    private int appid;
    private String appKey;
    private String agent;
    /**
     * Amount as text, kept as the game set it with no parsing or range check here.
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

    /**
     * Used on the game side; every string stays null and appid 0 until set.
     */
    public PaymentInfo() {
    }

    /**
     * Mirrors writeToParcel field by field; a new field has to go at the same position in both
     * methods, or every field after it is read from the wrong slot.
     */
    protected PaymentInfo(Parcel in) {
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
    }

    /**
     * writeString accepts null and readString gives null back, so fields left unset survive the
     * trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable so the system can rebuild the order from the intent extra; newArray
     * only allocates an empty array of the requested size.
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
}
