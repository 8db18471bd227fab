/*
 * Holds the fields of one login or register reply as the parser sets them, for callers that read
 * them back through the getters. Each setter stores its argument unchanged and each getter returns
 * it, with no check or conversion. Until a setter runs, strings stay null, numbers stay 0 and
 * booleans stay false.
 */
package com.zenlavio.model;

/**
 * Reply of login and register (JSONParse.parseRegister): the account, its session and its
 * anti-addiction settings. Times are epoch seconds.
 */
public class LoginMessage extends Msg {
    /**
     * Strings keep the reply's text. Here time is a String, while serverTime below is a long.
     */
    private String gametoken;
    private String time;
    private String uid;
    private String userurl;
    private String orderurl;
    private String uname;
    private String pwd;
    private String libaourl;
    private String serviceurl;
    private String tuijianurl;
    /**
     * Written by setValid only; this class has no getter for it.
     */
    private String valid;
    private String gameurl;
    /**
     * Written by setIs_mobile only; this class has no getter for it.
     */
    private String is_mobile;
    /**
     * Written by setBindmobileurl only; this class has no getter for it.
     */
    private String bindmobileurl;
    private String visuals;
    private String authentication;
    private String birthday;
    private String h5RealNameUrl;
    private String mobile;
    /**
     * The three booleans stay false when the reply omits them.
     */
    private boolean openAntiAddiction;
    private boolean openBeatReport;
    private boolean realName;
    /**
     * These ints stay 0 when the parser never calls their setters.
     */
    private int ageType;
    private int onlineTime;
    /**
     * serverTime and the two valid times are longs. Epoch seconds fit an int only until 2038, and
     * a long has room beyond that.
     */
    private long serverTime;
    private int beatReportGap;
    private int limitLoginTime;
    private long validBeginTime;
    private long validEndTime;
    private int antiTipsGap;
    /**
     * An int, unlike the boolean flags above, so a reader compares it with a number rather than
     * testing true or false.
     */
    private int is_red_packet;
    private String redPacketUrl;
    /** Whether this reply registered the account; read directly by SdkManager. */
    public boolean isRegister;

    /**
     * Returns null until setGametoken has run.
     */
    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserurl() {
        return userurl;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

    public String getOrderurl() {
        return orderurl;
    }

    public void setOrderurl(String orderurl) {
        this.orderurl = orderurl;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getLibaourl() {
        return libaourl;
    }

    public void setLibaourl(String libaourl) {
        this.libaourl = libaourl;
    }

    public String getServiceurl() {
        return serviceurl;
    }

    public void setServiceurl(String serviceurl) {
        this.serviceurl = serviceurl;
    }

    public String getTuijianurl() {
        return tuijianurl;
    }

    public void setTuijianurl(String tuijianurl) {
        this.tuijianurl = tuijianurl;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getGameurl() {
        return gameurl;
    }

    public void setGameurl(String gameurl) {
        this.gameurl = gameurl;
    }

    public void setIs_mobile(String is_mobile) {
        this.is_mobile = is_mobile;
    }

    public void setBindmobileurl(String bindmobileurl) {
        this.bindmobileurl = bindmobileurl;
    }

    public String getVisuals() {
        return visuals;
    }

    public void setVisuals(String visuals) {
        this.visuals = visuals;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getH5RealNameUrl() {
        return h5RealNameUrl;
    }

    public void setH5RealNameUrl(String h5RealNameUrl) {
        this.h5RealNameUrl = h5RealNameUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isOpenAntiAddiction() {
        return openAntiAddiction;
    }

    public void setOpenAntiAddiction(boolean openAntiAddiction) {
        this.openAntiAddiction = openAntiAddiction;
    }

    public boolean isOpenBeatReport() {
        return openBeatReport;
    }

    public void setOpenBeatReport(boolean openBeatReport) {
        this.openBeatReport = openBeatReport;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getBeatReportGap() {
        return beatReportGap;
    }

    public void setBeatReportGap(int beatReportGap) {
        this.beatReportGap = beatReportGap;
    }

    public int getLimitLoginTime() {
        return limitLoginTime;
    }

    public void setLimitLoginTime(int limitLoginTime) {
        this.limitLoginTime = limitLoginTime;
    }

    public long getValidBeginTime() {
        return validBeginTime;
    }

    public void setValidBeginTime(long validBeginTime) {
        this.validBeginTime = validBeginTime;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public int getAntiTipsGap() {
        return antiTipsGap;
    }

    public void setAntiTipsGap(int antiTipsGap) {
        this.antiTipsGap = antiTipsGap;
    }

    public int getIs_red_packet() {
        return is_red_packet;
    }

    public void setIs_red_packet(int is_red_packet) {
        this.is_red_packet = is_red_packet;
    }

    public String getRedPacketUrl() {
        return redPacketUrl;
    }

    public void setRedPacketUrl(String redPacketUrl) {
        this.redPacketUrl = redPacketUrl;
    }

    /**
     * Writes the public isRegister field, so assigning that field directly has the same effect.
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }
}
