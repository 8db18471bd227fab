/*
 * Names the server endpoints, each formed by appending a fixed path to a single host string. It
 * also provides startThreadRequest, which logs the URL and the parameter map rendered as JSON
 * through Logger, then passes the same URL, map and callback to UrlHttpUtil.post. HttpTypeMap is a
 * shared mutable map that nothing in this class reads or writes.
 */
package com.zenlavio.config;

import android.content.Context;

import com.zenlavio.http.CallBackString;
import com.zenlavio.http.UrlHttpUtil;
import com.zenlavio.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebApi {
    private static final String TAG = "WebApi";

    public static Map<String, String> HttpTypeMap = new HashMap<>();

    /**
     * Logging happens before posting, so the parameters appear in the log in full, whatever values
     * the map holds, even if the post then fails.
     */
    public static void startThreadRequest(Context context, String url, CallBackString callBackString, Map<String, String> map) {

        Logger.w("startThreadRequestUrl: \n" + url);
        Logger.w("startThreadRequestParams: \n" + new JSONObject(map).toString());
        UrlHttpUtil.post(context, url, map, callBackString);
    }

    /**
     * HOST is read from the system property "zenlavio.host" once, when WebApi initializes, and
     * falls back to the built-in default when the property is absent. The ACTION_ URLs here and
     * the agreement URLs in AppConfig are concatenated from it at load time. Setting the property
     * after WebApi has loaded therefore changes none of them.
     */
    public static final String HOST = System.getProperty("zenlavio.host", "https://sdk.platform.example");
    //初始化
    public static final String ACTION_INIT = HOST + "/Api/Common/SdkInit";


    //登录
    public static final String ACTION_LOGON = HOST + "/Api/Common/Login";
    //注册
    public static final String ACTION_REGISTER = HOST + "/Api/Common/Register";
    //退出登录
    public static final String ACTION_LOGINOUT = HOST + "/Api/Member/Loginout";
    public static final String ACTION_UPDATE = HOST + "/Api/Common/SdkUpdate";// 更新
    public static final String ACTION_AUTHENTICATION = HOST + "/Api/Rolemember/AuthCheck";//防沉迷实名认证接口
    public static final String ACTION_REPORT_TIME = HOST + "/Api/Rolemember/ReportUserOnlineTime";//玩家在线时长上报接口

    //拉取支付
    public static final String ACTION_GETPAY = HOST + "/Api/Member/GetPay";
    //统一下单
    public static final String ACTION_CENTERTOPAY = HOST + "/Api/Member/CreateOrder";

    //角色信息上报
    public static final String ACTION_ROLEINFO = HOST + "/Api/Rolemember/Roleinfo";

    //订单校验
    public static final String ACTION_VERINFOWX = HOST + "/Api/Member/verifyOrder";
    //玩家登出通知接口
    public static final String ACTION_REPORT_LOGINOUT = HOST + "/Api/Rolemember/ReportUserLoginOut";
    //发送验证码
    public static final String ACTION_SMS = HOST + "/Api/Common/RequestSMS";

    //是否实名认证
    public static final String ACTION_SHIMING = HOST + "/Api/Member/Isshiming";



}
