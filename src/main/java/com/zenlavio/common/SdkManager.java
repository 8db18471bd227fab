/*
 * Runs the account network calls through JzSDK: password login, registration, SMS code request and
 * real-name check. Each reply becomes a Message on the caller's Handler. Its what field is an
 * AppConfig status code, and its obj is either the parsed model or an error string. After a
 * successful login or registration, the server's session data and URLs are copied into static
 * AppConfig fields, and the account is saved locally before the success message is posted.
 * turnToIntent opens YmUserinfoActivity on a URL. A single lazily created instance serves all
 * callers.
 */
package com.zenlavio.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.game.GameReportHelper;
import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.http.JSONParse;
import com.zenlavio.model.CodeMsg;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.model.LoginUser;
import com.zenlavio.model.RealNameBean;
import com.zenlavio.sdk.JzSDK;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.UserInfo;
import com.zenlavio.utils.Utils;

import org.json.JSONException;

public class SdkManager {

    /**
     * volatile makes double-checked locking see a fully constructed instance instead of a partly
     * built one.
     */
    private volatile static SdkManager singleton;

    private SdkManager() {

    }

    public static SdkManager getInstance() {
        if (singleton == null) {
            synchronized (SdkManager.class) {
                if (singleton == null) {
                    singleton = new SdkManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Password login. appId and appKey come from AppConfig and the agent from Utils. A result of
     * true posts LOGIN_SUCCESS with the LoginMessage. A result of false posts FLAG_FAIL with the
     * server's message. A null body or a JSONException posts FLAG_FAIL with a generic
     * connection-failure text. A transport failure appends its code to that text, so code 500
     * yields the text followed by "500".
     */
    public void login(final Context context, final Handler handler, final String userName, final String password) {

        JzSDK.get().startLogon(context, AppConfig.appId,
                AppConfig.appKey, Utils.getAgent(context), userName, password, new CallBackString() {

                    @Override
                    public void onResponse(String response) {
                        // A null body is treated the same as a network failure.
                        if (response != null) {
                            try {
                                // A malformed body throws JSONException here, and the catch below
                                // turns it into a FLAG_FAIL message.
                                LoginMessage loginmessage = (LoginMessage) JSONParse.parseRegister(response);
                                if (loginmessage.getResult()) {
                                    // Session fields are written before the message is posted, so
                                    // a handler reading AppConfig sees the new session.
                                    AppConfig.gametoken = loginmessage.getGametoken();
                                    AppConfig.time = loginmessage.getTime();
                                    AppConfig.uid = loginmessage.getUid();
                                    // The user name is the one typed by the caller, whereas
                                    // register uses the name returned by the server.
                                    AppConfig.userName = userName;
                                    AppConfig.USERURL = loginmessage.getUserurl();
                                    AppConfig.ORDERURL = loginmessage.getOrderurl();
                                    AppConfig.LIBAOURL = loginmessage.getLibaourl();
                                    AppConfig.SERVICEURL = loginmessage.getServiceurl();
                                    AppConfig.TUIJIANURL = loginmessage.getTuijianurl();
                                    AppConfig.VISUALS = loginmessage.getVisuals();
                                    AppConfig.BIRTHDAY = loginmessage.getBirthday();
                                    AppConfig.AUTHENTICATION = loginmessage.getH5RealNameUrl();
                                    AppConfig.openAntiAddiction = loginmessage.isOpenAntiAddiction();
                                    AppConfig.openBeatReport = loginmessage.isOpenBeatReport();
                                    AppConfig.isRealName = loginmessage.isRealName();
                                    AppConfig.ageType = loginmessage.getAgeType();
                                    AppConfig.onlineTime = loginmessage.getOnlineTime();
                                    AppConfig.serverTime = loginmessage.getServerTime();
                                    AppConfig.beatReportGap = loginmessage.getBeatReportGap();
                                    AppConfig.limitLoginTime = loginmessage.getLimitLoginTime();
                                    AppConfig.validBeginTime = loginmessage.getValidBeginTime();
                                    AppConfig.validEndTime = loginmessage.getValidEndTime();
                                    AppConfig.antiTipsGap = loginmessage.getAntiTipsGap();
                                    AppConfig.IS_RED_PACKET = loginmessage.getIs_red_packet();
                                    AppConfig.RED_PACKET_URL = loginmessage.getRedPacketUrl();
                                    // A login reply can still flag a fresh registration. That
                                    // registration is reported to GameReportHelper with the
                                    // "mobile" method and success true.
                                    if (loginmessage.isRegister){
                                        // 推广用户注册成功
                                        GameReportHelper.onEventRegister( "mobile",true);
                                    }
                                    // Built from the server's name, password and uid, the current
                                    // time in milliseconds as a string, the fixed value "1", and
                                    // true only when the reply carries a non-empty mobile number.
                                    LoginUser loginuser = new LoginUser(loginmessage.getUname(), loginmessage.getPwd(),
                                            loginmessage.getUid(), System.currentTimeMillis() + "", "1", !TextUtils.isEmpty(loginmessage.getMobile()));
                                    // The account is stored through UserInfo, Utils and Seference,
                                    // and also passed to AppConfig.saveMap. The timestamp given to
                                    // saveMap comes from a second currentTimeMillis call, so it
                                    // can differ slightly from the LoginUser timestamp.
                                    UserInfo.updateUserInfoNew(context, loginuser);
                                    Utils.saveSeferencegameuser(context, loginmessage);
                                    new Seference(context).saveAccountNew(loginuser);
                                    AppConfig.saveMap(loginmessage.getUname(), loginmessage.getPwd(),
                                            loginmessage.getUid(), "1", System.currentTimeMillis()+"");

                                    // currUser is set before the success message is queued, so the
                                    // handler always finds it populated.
                                    AppConfig.currUser = loginmessage;

                                    sendData(AppConfig.LOGIN_SUCCESS, loginmessage, handler);
                                } else {
                                    sendData(AppConfig.FLAG_FAIL, loginmessage.getMsg(), handler);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                            }
                        } else {
                            sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // msg from the transport is dropped; only the numeric code reaches the
                        // handler.
                        sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!" + code, handler);
                    }

                });
    }


    /**
     * Registration follows the same flow as login. It additionally sends the verification code,
     * the visitor value and the auth token, and it reports success as REGISTER_SUCCESS with the
     * LoginMessage as obj.
     */
    public void register(final Context context, final Handler handler, final String username, final String password, final String verifyCode, final String visitor, final String authToken) {

        JzSDK.get().startRegister(context, AppConfig.appId, AppConfig.appKey, Utils.getAgent(context), username, password, verifyCode, visitor, authToken,
                new CallBackString() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                LoginMessage loginmessage = (LoginMessage) JSONParse.parseRegister(response);
                                if (loginmessage.getResult()) {
                                    AppConfig.gametoken = loginmessage.getGametoken();
                                    AppConfig.time = loginmessage.getTime();
                                    AppConfig.uid = loginmessage.getUid();
                                    // The user name comes from the server reply rather than from
                                    // the username argument.
                                    AppConfig.userName = loginmessage.getUname();
                                    AppConfig.USERURL = loginmessage.getUserurl();
                                    AppConfig.ORDERURL = loginmessage.getOrderurl();
                                    AppConfig.LIBAOURL = loginmessage.getLibaourl();
                                    AppConfig.SERVICEURL = loginmessage.getServiceurl();
                                    AppConfig.TUIJIANURL = loginmessage.getTuijianurl();
                                    AppConfig.VISUALS = loginmessage.getVisuals();
                                    AppConfig.BIRTHDAY = loginmessage.getBirthday();
                                    AppConfig.AUTHENTICATION = loginmessage.getH5RealNameUrl();
                                    AppConfig.openAntiAddiction = loginmessage.isOpenAntiAddiction();
                                    AppConfig.openBeatReport = loginmessage.isOpenBeatReport();
                                    AppConfig.isRealName = loginmessage.isRealName();
                                    AppConfig.ageType = loginmessage.getAgeType();
                                    AppConfig.onlineTime = loginmessage.getOnlineTime();
                                    AppConfig.serverTime = loginmessage.getServerTime();
                                    AppConfig.beatReportGap = loginmessage.getBeatReportGap();
                                    AppConfig.limitLoginTime = loginmessage.getLimitLoginTime();
                                    AppConfig.validBeginTime = loginmessage.getValidBeginTime();
                                    AppConfig.validEndTime = loginmessage.getValidEndTime();
                                    AppConfig.antiTipsGap = loginmessage.getAntiTipsGap();
                                    AppConfig.IS_RED_PACKET = loginmessage.getIs_red_packet();
                                    AppConfig.RED_PACKET_URL = loginmessage.getRedPacketUrl();
                                    loginmessage.getMobile();
                                    if (loginmessage.isRegister){
                                        // 推广用户注册成功
                                        GameReportHelper.onEventRegister( "mobile",true);
                                    }
                                    LoginUser loginuser = new LoginUser(loginmessage.getUname(), loginmessage.getPwd(),
                                            loginmessage.getUid(), System.currentTimeMillis() + "", "1", !TextUtils.isEmpty(loginmessage.getMobile()));
                                    UserInfo.updateUserInfoNew(context, loginuser);
                                    Utils.saveSeferencegameuser(context, loginmessage);
                                    new Seference(context).saveAccountNew(loginuser);
                                    AppConfig.saveMap(loginmessage.getUname(), loginmessage.getPwd(),
                                            loginmessage.getUid(), "1", System.currentTimeMillis()+"");

                                    // The account is persisted and currUser is set exactly as on
                                    // login before REGISTER_SUCCESS is posted.
                                    AppConfig.currUser = loginmessage;
                                    sendData(AppConfig.REGISTER_SUCCESS, loginmessage, handler);
                                } else {
                                    sendData(AppConfig.FLAG_FAIL, loginmessage.getMsg(), handler);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                            }
                        } else {
                            sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // As with login, the failure code is appended to the generic text.
                        sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!" + code, handler);
                    }


                });
    }

    /**
     * Requests an SMS verification code for phonenum, passing the fixed value "1" as the request
     * type. Success posts CODE_SUCCESS with the parsed CodeMsg. A false result posts FLAG_FAIL
     * with the server's message.
     */
    public void getCode(final Context context, final Handler handler, final String phonenum) {
        JzSDK.get().startRequestSMS(context, AppConfig.appId, AppConfig.appKey, Utils.getAgent(context), phonenum, "1", new CallBackString() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        CodeMsg codemsg = (CodeMsg) JSONParse.parseRequestSMS(response);
                        if (codemsg.getResult()) {
                            sendData(AppConfig.CODE_SUCCESS, codemsg, handler);
                        } else {
                            sendData(AppConfig.FLAG_FAIL, codemsg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                    }
                } else {
                    sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike login and register, this failure path does not append the code to the
                // message.
                sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
            }

        });
    }

    /**
     * Real-name verification with a name and an identity number. Unlike the other calls, it passes
     * no appId, appKey or agent. Success posts REAL_NAME_SUCCESS with the parsed RealNameBean, and
     * any failure posts FLAG_FAIL.
     */
    public void doAuth(Context context, final Handler handler, String realName, String idNumber) {
        JzSDK.get().startAuth(context, realName, idNumber, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        RealNameBean realname =
                                (RealNameBean) JSONParse.parseRealName(response);
                        if (realname.isResult()) {
                            sendData(AppConfig.REAL_NAME_SUCCESS, realname, handler);
                        } else {
                            sendData(AppConfig.FLAG_FAIL, realname.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                    }
                } else {
                    sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                sendData(AppConfig.FLAG_FAIL, "网络连接失败，请检查您的网络连接!", handler);
            }
        });
    }

    /**
     * Every result path ends here. obtainMessage binds the message to the handler, and
     * sendToTarget queues it, so the handler processes it on its own looper thread whatever thread
     * the JzSDK callback ran on. handler must be non-null.
     */
    private void sendData(int code, Object msg, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = code;
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * A null or empty url makes this a no-op. Otherwise YmUserinfoActivity starts with "url" and
     * "type" extras.
     */
    public void turnToIntent(Context context, String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
            // FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", url);
            intent.putExtra("type", type);
            intent.setClass(context, YmUserinfoActivity.class);
            context.startActivity(intent);
        }

    }
}
