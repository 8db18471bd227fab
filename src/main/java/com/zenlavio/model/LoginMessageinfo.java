/*
 * A plain bean of the login result: each field is set through its setter and read back unchanged,
 * with no checks, so any field never set stays null, or false for realName.
 */
package com.zenlavio.model;

/**
 * The login result handed to the game (YmApi.handler what 1).
 */
public class LoginMessageinfo {
    /**
     * Kept as a string, unlike the boolean result of Msg, which this class does not extend.
     */
    private String result;
    private String msg;
    private String time;
    private String gametoken;
    private String uid;
    private String userName;
    private String sessid;
    /**
     * Stays false until setRealName is called.
     */
    private boolean realName;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }
}
