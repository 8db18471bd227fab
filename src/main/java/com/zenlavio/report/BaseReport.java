/*
 * Declares the reporting contract shared by the channel proxy and concrete reporters: two init
 * stages, each with a context-only form and an explicit appId/appKey/channel form, reports for
 * register, login, ad show, ad click and payment, and activity lifecycle hooks.
 */
package com.zenlavio.report;

import android.app.Activity;
import android.content.Context;

import com.zenlavio.model.PayResult;

public interface BaseReport {
    void ApplicationInit(Context context);

    void ApplicationInit(Context context, String appId, String appKey, String channel);

    void initReport(Context context, String appId, String appKey, String channel);

    void initReport(Context context);

    void reportRegister(Context context, String registerType);

    void reportLogin(Context context, String accountId);

    void reportAdShow(String adType, String adIdentify, String adunit);

    void reportAdClick(String adType, String adIdentify);

    void reportPay(Context context, PayResult pay);

    void onPause(Activity context);

    void onResume(Activity context);

    void onCreate(Context context);
}
