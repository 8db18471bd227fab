/*
 * Logs the player out through JzSDK.startLoginout and reports the outcome to the caller's Handler
 * as a Message. A successful parsed reply clears the stored session id and token and posts
 * LOGINOUT_SUCCESS with the parsed Msg. A null reply, a parse error, an unsuccessful result or a
 * network failure each post FLAG_FAIL with a text. With anti-addiction on, any non-null reply also
 * sends a logout report whose result is only logged.
 */
package com.zenlavio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavio.config.AppConfig;
import com.zenlavio.http.CallBackString;
import com.zenlavio.http.JSONParse;
import com.zenlavio.model.Msg;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.Utils;

/**
 * 退出登录类
 */
public class Loginout {
    /**
     * Static and shared across calls; it is assigned only when getAgent does not throw, so a
     * failure there keeps the earlier value.
     */
    private static Seference seference;

    public static void ExitLoginout(Context context, final  Handler handler) {
        String agent = "";
        try {
            // If this throws, agent stays empty and is still sent as the ver field.
            agent = Utils.getAgent(context);
            seference = new Seference(context);

        } catch (Exception e) {

        }

        JzSDK.get().startLoginout( context, AppConfig.appId,AppConfig.appKey, agent, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Sent with actionType "2" before parsing, so it also runs when the logout
                    // result is a failure.
                    reportUserLoginOut(context,"2");
                    try {
                        Msg loginoutMsg= (Msg) JSONParse.parseLoginout(response);
                        if (loginoutMsg.getResult()) {
                            seference.savePreferenceData("game","sessid","");
                            seference.savePreferenceData("game","token","");

                            sendData(AppConfig.LOGINOUT_SUCCESS,loginoutMsg,handler);
                        } else {
                            sendData(AppConfig.FLAG_FAIL,loginoutMsg.getMsg(),handler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendData(AppConfig.FLAG_FAIL,"网络连接失败，请检查您的网络连接!",handler);
                    }
                } else {
                    sendData(AppConfig.FLAG_FAIL,"网络连接失败，请检查您的网络连接!",handler);
                }
            }

            @Override
            public void onFailure(int responsecode, String errormsg) {
                sendData(AppConfig.FLAG_FAIL,"网络连接失败，请检查您的网络连接!",handler);

            }
        });
    }
    /**
     * 退出时上报防沉迷登出
     */
    public static void reportUserLoginOut(Context context, String actionType)
    {
        if (AppConfig.openAntiAddiction)
        {
            JzSDK.get().reportLoginOut(context, AppConfig.appId,AppConfig.appKey,AppConfig.uid,actionType);

        }
    }

    /**
     * The message is obtained from this handler, so it is delivered back to it; what holds the
     * flag and obj holds the Msg or error text.
     */
    public static void sendData(int what,Object obj,Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
