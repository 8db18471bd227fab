/*
 * Plain data holder with no logic: it keeps a boolean result, a message and twenty more text
 * values, and each field can be read or written either directly, because all fields are public, or
 * through the getter and setter of the same name. Both routes reach the same storage, so a value
 * set one way is seen the other way. There is no constructor, so a new instance starts with result
 * false and every String null until something fills it in.
 */
package com.zenlavio.model;

/**
 * Twenty-two fields, each with one getter and one setter; adding a field means adding its pair by
 * hand if accessor-based code must see it.
 */
public class InitMsg {
    /**
     * The only boolean field; it is read with isResult, following the bean rule for booleans, and
     * stays false unless set.
     */
    public boolean result;
    /**
     * Free text kept as given, with no check on length or content.
     */
    public String msg;
    public String token;
    public String sessid;
    public String qq;
    public String phone;
    public String fpwd;
    /**
     * These and the following flag-like values are held as String, not boolean, so callers must
     * compare the text themselves; a null means the value was never set.
     */
    public String userfloat;
    public String orderfloat;
    public String libaofloat;
    public String servicefloat;
    public String servicenew;
    public String libaonew;
    public String tuijianfloat;
    public String termsofservice;
    public String sharefloat;
    /**
     * The underscore is kept in the accessor names, for example getAgree_user, so accessor-based
     * mapping sees the same underscored name as the field.
     */
    public String agree_user;
    public String agree_official;
    public String agree_service;
    public String agree_user_official;
    /**
     * Stored as text like the others; nothing here turns it into a boolean or checks its value.
     */
    public String showPrivacy;
    public String openRegister;

    /**
     * These three pairs sit above the rest, but their order has no effect on behaviour.
     */
    public String getOpenRegister() {
        return openRegister;
    }

    public void setOpenRegister(String openRegister) {
        this.openRegister = openRegister;
    }

    public String getAgree_service() {
        return agree_service;
    }

    public void setAgree_service(String agree_service) {
        this.agree_service = agree_service;
    }

    public String getShowPrivacy() {
        return showPrivacy;
    }

    public void setShowPrivacy(String showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFpwd() {
        return fpwd;
    }

    public void setFpwd(String fpwd) {
        this.fpwd = fpwd;
    }

    public String getUserfloat() {
        return userfloat;
    }

    public void setUserfloat(String userfloat) {
        this.userfloat = userfloat;
    }

    public String getOrderfloat() {
        return orderfloat;
    }

    public void setOrderfloat(String orderfloat) {
        this.orderfloat = orderfloat;
    }

    public String getLibaofloat() {
        return libaofloat;
    }

    public void setLibaofloat(String libaofloat) {
        this.libaofloat = libaofloat;
    }

    public String getServicefloat() {
        return servicefloat;
    }

    public void setServicefloat(String servicefloat) {
        this.servicefloat = servicefloat;
    }

    public String getServicenew() {
        return servicenew;
    }

    public void setServicenew(String servicenew) {
        this.servicenew = servicenew;
    }

    public String getLibaonew() {
        return libaonew;
    }

    public void setLibaonew(String libaonew) {
        this.libaonew = libaonew;
    }

    public String getTuijianfloat() {
        return tuijianfloat;
    }

    public void setTuijianfloat(String tuijianfloat) {
        this.tuijianfloat = tuijianfloat;
    }

    public String getTermsofservice() {
        return termsofservice;
    }

    public void setTermsofservice(String termsofservice) {
        this.termsofservice = termsofservice;
    }

    public String getSharefloat() {
        return sharefloat;
    }

    public void setSharefloat(String sharefloat) {
        this.sharefloat = sharefloat;
    }

    public String getAgree_user() {
        return agree_user;
    }

    public void setAgree_user(String agree_user) {
        this.agree_user = agree_user;
    }

    public String getAgree_official() {
        return agree_official;
    }

    public void setAgree_official(String agree_official) {
        this.agree_official = agree_official;
    }

    public String getAgree_user_official() {
        return agree_user_official;
    }

    public void setAgree_user_official(String agree_user_official) {
        this.agree_user_official = agree_user_official;
    }
}
