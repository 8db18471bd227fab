package com.zenlavio.model;

/**
 * An account saved on the device for the history login: time is the last login in ms, type "1"
 * hides the "last login" tag.
 */
public class LoginUser {
    private String userName;
    private String pwd;
    private String uid;
    /**
     * This is milliseconds as text. Seference.saveAccount fills in the current time when it is
     * given an empty one.
     */
    private String time;
    private String type;
    /** Whether the account has a mobile number; the history list shows it with the phone icon. */
    public boolean isPhoneLogin;

    /**
     * Every field except type is fixed once the object is built, so changing an account's name,
     * password or uid means building a new LoginUser.
     */
    public LoginUser(String userName, String pwd, String uid, String time, String type, boolean isPhoneLogin) {
        this.userName = userName;
        this.pwd = pwd;
        this.uid = uid;
        this.time = time;
        this.type = type;
        this.isPhoneLogin = isPhoneLogin;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
