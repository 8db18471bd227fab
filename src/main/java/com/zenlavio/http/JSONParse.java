/*
 * Turns JSON response bodies from the server into the SDK's model objects, one static method per
 * kind of response. Each method parses the string with org.json and copies a top-level success
 * flag, and usually the "msg" text, onto a fresh model. It reads the nested "data" object only on
 * success, so a failed call mostly yields a model holding just the flag and message. Missing
 * fields fall back to the org.json opt defaults: empty string, false or zero. The one piece of
 * shared state is AppConfig.PURL, which the pay-config parser overwrites, and a body that is not a
 * JSON object surfaces as a JSONException to the caller.
 */
package com.zenlavio.http;

import com.zenlavio.config.AppConfig;
import com.zenlavio.model.CodeMsg;
import com.zenlavio.model.InitMsg;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.model.Msg;
import com.zenlavio.model.MsmPay;
import com.zenlavio.model.PayConfig;
import com.zenlavio.model.PayData;
import com.zenlavio.model.PayMsg;
import com.zenlavio.model.PayResult;
import com.zenlavio.model.RealNameBean;
import com.zenlavio.model.Reward;
import com.zenlavio.model.Shareinfo;
import com.zenlavio.model.UpdateApp;
import com.zenlavio.model.Valid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers with no instance state; every method returns Object, so callers must
 * cast to the model the method builds, for example InitMsg from parseInitMsg.
 */
public class JSONParse {

    private static final String LOGTAG = "JSONParse";

    /**
     * Copies every init setting as a string, so switches such as showPrivacy or openRegister stay
     * as text and are not interpreted here.
     */
    public static Object parseInitMsg(String result) throws JSONException {
        InitMsg initMsg = new InitMsg();
        JSONObject obj = new JSONObject(result);
        // optBoolean gives false for a missing key or a non-boolean value, so a body without
        // "result" is handled as a failure and the data branch is skipped.
        boolean res = obj.optBoolean("result");
        initMsg.setResult(res);
        initMsg.setMsg(obj.optString("msg"));
        if (res) {
            // Whenever result is true the response is expected to carry a "data" object, which is
            // read here without a null check.
            JSONObject data = obj.optJSONObject("data");
            initMsg.setToken(data.optString("token"));
            initMsg.setSessid(data.optString("sessid"));
            initMsg.setQq(data.optString("qq"));
            initMsg.setPhone(data.optString("phone"));
            initMsg.setFpwd(data.optString("fpwd"));
            initMsg.setLibaofloat(data.optString("libaofloat"));
            initMsg.setUserfloat(data.optString("userfloat"));
            initMsg.setServicefloat(data.optString("servicefloat"));
            initMsg.setTuijianfloat(data.optString("tuijianfloat"));
            initMsg.setLibaonew(data.optString("libaonew"));
            initMsg.setServicenew(data.optString("servicenew"));
            initMsg.setSharefloat(data.optString("sharefloat"));
            // Several keys differ from the setter names: "agree" feeds the terms of service and
            // "agree_renzheng" feeds the service agreement, so renaming a setter must keep these
            // key strings.
            initMsg.setTermsofservice(data.optString("agree"));
            initMsg.setAgree_user(data.optString("agree_user"));
            initMsg.setAgree_official(data.optString("agree_official"));
            initMsg.setAgree_user_official(data.optString("agree_user_official"));
            initMsg.setAgree_service(data.optString("agree_renzheng"));
            initMsg.setShowPrivacy(data.optString("showPrivacy"));
            initMsg.setOpenRegister(data.optString("openRegister"));
        }

        return initMsg;
    }

    /**
     * Builds an UpdateApp describing the announcement and whether a newer version exists, with the
     * two switches read as booleans rather than strings.
     */
    public static Object parseUpdateApp(String result) throws JSONException {
        UpdateApp updateApp = new UpdateApp();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        updateApp.setResult(res);
        updateApp.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            updateApp.setAnnouncemenstatus(data.optBoolean("announcemenstatus"));
            updateApp.setAnnouncementurl(data.optString("announcementurl"));
            updateApp.setUpdatecontent(data.optString("updatecontent"));
            updateApp.setNewversion(data.optBoolean("newversion"));
            updateApp.setVersionurl(data.optString("versionurl"));
            // Unlike the opt calls around it, getString throws JSONException when "updatetype" is
            // missing, so a successful update response must include it or the whole parse fails.
            updateApp.setUpdatetype(data.getString("updatetype"));
        }

        return updateApp;
    }

    /**
     * Reading the code as a string keeps a value such as "0421" intact, where a numeric read would
     * drop the leading zero.
     */
    public static Object parseRequestSMS(String result) throws JSONException {

        CodeMsg codeMsg = new CodeMsg();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        codeMsg.setResult(res);
        codeMsg.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            codeMsg.setCode(data.optString("code"));
        }
        return codeMsg;
    }

    /**
     * Fills a LoginMessage with session tokens, account details, page URLs and anti-addiction
     * settings taken from the data object of a successful response.
     */
    public static Object parseRegister(String result) throws JSONException {

        LoginMessage loginMessage = new LoginMessage();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        loginMessage.setResult(res);
        loginMessage.setMsg(obj.optString("msg"));

        if (res) {
            JSONObject data = obj.optJSONObject("data");
            loginMessage.setGametoken(data.optString("gametoken"));
            loginMessage.setTime(data.optString("time"));
            loginMessage.setUid(data.optString("uid"));
            loginMessage.setUserurl(data.optString("userurl"));
            loginMessage.setOrderurl(data.optString("orderurl"));
            loginMessage.setUname(data.optString("uname"));
            loginMessage.setPwd(data.optString("pwd"));
            loginMessage.setLibaourl(data.optString("libaourl"));
            // The keys "service", "tuijian" and "web_h5" are read into the service, recommendation
            // and bind-mobile URL setters, so the key and setter names are not meant to match.
            loginMessage.setServiceurl(data.optString("service"));
            loginMessage.setTuijianurl(data.optString("tuijian"));
            loginMessage.setValid(data.optString("valid"));
            loginMessage.setGameurl(data.optString("gameurl"));
            loginMessage.setIs_mobile(data.optString("is_mobile"));
            loginMessage.setBindmobileurl(data.optString("web_h5"));
            loginMessage.setVisuals(data.optString("visuals"));
            loginMessage.setAuthentication(data.optString("authentication"));
            loginMessage.setBirthday(data.optString("birthday"));
            loginMessage.setH5RealNameUrl(data.optString("h5RealNameUrl"));
            // 手机号
            loginMessage.setMobile(data.optString("phone"));
            //*********************** 游戏防沉迷接口 ********************************
            // 是否开启游戏防沉迷
            loginMessage.setOpenAntiAddiction(data.optBoolean("openAntiAddiction"));
            // 是否开启心跳上报
            loginMessage.setOpenBeatReport(data.optBoolean("openBeatReport"));
            // 是否实名制
            loginMessage.setRealName(data.optBoolean("isRealName"));
            // 防沉迷用户类型
            loginMessage.setAgeType(data.optInt("ageType"));
            // 在线时长
            loginMessage.setOnlineTime(data.optInt("onlineTime"));
            // 服务端时间
            loginMessage.setServerTime(data.optLong("serverTime"));
            // 游戏内部计算心跳上报时间间隔
            loginMessage.setBeatReportGap(data.optInt("beatReportGap"));
            // 限制登录开始时间点
            loginMessage.setLimitLoginTime(data.optInt("limitLoginTime"));
            // 游戏认证状态变更后，游戏内部切换、轮询游戏防沉迷状态的开始时间
            loginMessage.setValidBeginTime(data.optLong("validBeginTime"));
            // 游戏认证状态变更后，游戏内部切换、轮询游戏防沉迷状态的结束时间
            loginMessage.setValidEndTime(data.optLong("validEndTime"));
            // 游戏内部首次提示到第二次提示的时间间隔
            loginMessage.setAntiTipsGap(data.optInt("antiTipsGap"));
            //是否是红包版本
            loginMessage.setIs_red_packet(data.optInt("is_red_packet"));
            //是否是已经注册防沉迷
            loginMessage.setRegister(data.optBoolean("isRegister", false));
            //是否是红包版本请求的链接
            loginMessage.setRedPacketUrl(data.optString("red_packet_url"));

        }
        // When the anti-addiction fields are absent, each one falls back to false or 0, so
        // openAntiAddiction and openBeatReport end up off; serverTime and the valid window bounds
        // are read as long, the other counters as int.
        return loginMessage;
    }

    /**
     * Builds a PayConfig with the exchange values, the available pay channels and the reward
     * tiers, and also publishes "purl" globally.
     */
    public static Object parseGetPay(String result) throws JSONException {

        PayConfig payConfig = new PayConfig();
        List<PayData> payDataList = new ArrayList<>();
        List<Reward> rewards = new ArrayList<>();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        payConfig.setResult(res);
        payConfig.setMsg(obj.optString("msg"));

        if (res) {
            JSONObject data = obj.optJSONObject("data");
            payConfig.setGlod(data.optInt("glod"));
            payConfig.setMoney(data.optInt("money"));
            payConfig.setRate(data.optInt("rate"));
            payConfig.setActivity(data.optString("activity"));
            // Overwrites the shared AppConfig.PURL on every successful parse; a response without
            // "purl" sets it to an empty string.
            AppConfig.PURL = data.optString("purl");
            JSONArray payList = data.optJSONArray("paylist");

            if (payList != null) {
                for (int j = 0; j < payList.length(); j++) {
                    // Each array element is expected to be a JSON object, because the cast fails
                    // on any other value type.
                    JSONObject object = (JSONObject) payList.opt(j);
                    PayData pay = new PayData();
                    pay.setOverdrawn(object.optLong("overdrawn"));
                    pay.setPaychar(object.optString("paychar"));
                    pay.setPayname(object.optString("payname"));
                    payDataList.add(pay);
                }
            }

            // The list is attached even when "paylist" is absent, so on success callers get an
            // empty list; on failure neither list is set.
            payConfig.setPaylist(payDataList);

            JSONArray reward = data.optJSONArray("reward");

            if (reward != null) {
                for (int j = 0; j < reward.length(); j++) {
                    JSONObject object = (JSONObject) reward.opt(j);
                    Reward award = new Reward();
                    award.setAmount(object.optInt("amount"));
                    // A tier such as {"amount":100,"award":12.5} gives amount 100 and award 12.5;
                    // a fractional amount like 99.9 becomes 99 through optInt.
                    award.setAward(object.optDouble("award"));
                    rewards.add(award);
                }
            }
            payConfig.setReward(rewards);
        }
        return payConfig;
    }

    /**
     * Keys are case-sensitive and this response uses "PayUrl" and "Billno", while parseCenteMsmPay
     * reads "payUrl" and "billno".
     */
    public static Object parseCenterToPay(String result) throws JSONException {
        PayMsg payMsg = new PayMsg();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        payMsg.setResult(res);
        payMsg.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            // The null check lets a successful response without "data" still return a PayMsg that
            // carries only result and msg.
            if (data != null) {
                payMsg.setPayUrl(data.optString("PayUrl") + "");
                payMsg.setBillno(data.optString("Billno") + "");
            }
        }
        return payMsg;
    }

    /**
     * Only the success flag and message matter for this response; any data object is ignored.
     */
    public static Object parseLoginout(String result) throws JSONException {

        Msg msg = new Msg();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        msg.setResult(res);
        msg.setMsg(obj.optString("msg"));
        return msg;
    }

    /**
     * Builds an MsmPay whose success path carries the pay URL, the bill number and an optional
     * "extinfo" block of order parameters.
     */
    public static Object parseCenteMsmPay(String result) throws JSONException {

        MsmPay msmPay = new MsmPay();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        msmPay.setResult(res);
        msmPay.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                msmPay.setPayurl(data.optString("payUrl") + "");
                msmPay.setBillno(data.optString("billno") + "");
                // The extinfo fields are copied only when that nested object exists; otherwise mz,
                // oid, sign and the others stay unset.
                JSONObject extInfo = data.optJSONObject("extinfo");
                if (extInfo != null) {
                    msmPay.setMz(extInfo.optString("mz"));
                    msmPay.setOid(extInfo.optString("oid"));
                    msmPay.setSessid(extInfo.optString("sessid"));
                    msmPay.setSpid(extInfo.optString("spid"));
                    msmPay.setSpurl(extInfo.optString("spurl"));
                    msmPay.setWzm(extInfo.optString("wzm"));
                    msmPay.setSign(extInfo.optString("sign"));
                }
            }
        } else {
            //实名认证
            JSONObject data = obj.optJSONObject("data");
            // On failure the data object may report whether the user is real-name verified, which
            // is the only field this method reads from a failed response.
            if (data != null) {
                msmPay.setRealName(data.optBoolean("isRealName"));
            }
        }

        return msmPay;
    }

    /**
     * Keeps the "valid" value as a string from the data object of a successful verification
     * response.
     */
    public static Object parseRequestshiming(String result) throws JSONException {

        Valid valid = new Valid();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        valid.setResult(res);
        valid.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            valid.setValid(data.optString("valid"));
        }
        return valid;
    }

    public static Object parseGetShareInfo(String result) throws JSONException {

        Shareinfo shareinfo = new Shareinfo();
        JSONObject obj = new JSONObject(result);
        // Reads "status" instead of "result" and sets no message, so this response follows a
        // different envelope from the others.
        boolean res = obj.optBoolean("status");
        shareinfo.setStatus(res);
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                shareinfo.setTitle(data.optString("title"));
                shareinfo.setDesc(data.optString("desc"));
                shareinfo.setImage(data.optString("image"));
                shareinfo.setLink(data.optString("link"));
            }
        }
        return shareinfo;
    }

    /**
     * Copies the first-charge flag, subject, amount and pay channel as strings; an amount of 6.5
     * in the JSON becomes the text "6.5".
     */
    public static Object parsePayResult(String result) throws JSONException {

        PayResult payResult = new PayResult();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        payResult.setResult(res);
        payResult.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                payResult.setFirstcharge(data.optString("firstcharge") + "");
                payResult.setSubject(data.optString("subject") + "");
                payResult.setAmount(data.optString("amount") + "");
                payResult.setPay_classic(data.optString("pay_classic") + "");
            }
        }
        return payResult;
    }

    /**
     * Builds a RealNameBean with the name and ID card and, when the nested "userInfo" object
     * exists, the birthday and age type.
     */
    public static Object parseRealName(String result) throws JSONException {
        RealNameBean realNameBean = new RealNameBean();
        JSONObject obj = new JSONObject(result);
        boolean res = obj.optBoolean("result");
        realNameBean.setResult(res);
        realNameBean.setMsg(obj.optString("msg"));
        if (res) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                realNameBean.setName(data.optString("name") + "");
                // The key "IdentityCard" starts with a capital letter and must match the server's
                // spelling exactly.
                realNameBean.setIdentityCard(data.optString("IdentityCard") + "");
                JSONObject userInfo = data.optJSONObject("userInfo");
                if (userInfo != null) {
                    realNameBean.setBirthday(userInfo.optString("birthday") + "");
                    // Here ageType is kept as a string, while parseRegister reads the field of the
                    // same name as an int.
                    realNameBean.setAgeType(userInfo.optString("ageType") + "");
                }
            }
        }
        return realNameBean;
    }
}
