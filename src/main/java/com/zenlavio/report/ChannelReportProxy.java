/*
 * Forwards every BaseReport call to an instance of com.zenlavio.report.ChannelReport, which is
 * loaded by name at runtime. ApplicationInit or the four-argument initReport must run first: each
 * looks the class up, creates the delegate and sets needReport. Report calls are forwarded only
 * when needReport is set and a delegate exists. Lifecycle calls need only the delegate. If the
 * class is missing, init returns early and every later call returns without effect.
 */
package com.zenlavio.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavio.model.PayResult;
import com.zenlavio.utils.Logger;
import com.zenlavio.utils.Utils;

/**
 * Reflection proxy to an optional com.zenlavio.report.ChannelReport class; when that class is not on
 * the classpath every method returns without doing anything.
 */
public class ChannelReportProxy implements BaseReport {
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile ChannelReportProxy singleton;
    /**
     * Stays null until an init path creates it, and while it is null every forwarding method
     * returns at once.
     */
    private BaseReport mChannReport;
    /**
     * Gates the report* methods. Only a completed init sets it true, and an exception from the
     * delegate resets it to false.
     */
    private boolean needReport = false;
    private String appId;
    private String appName;
    private String channel;

    private static final String CHANNEL_PATH = "com.zenlavio.report.ChannelReport";
    /**
     * Set by checkReport on every init call and used by newInstance right after.
     */
    private Class<?> channelClazz;

    private ChannelReportProxy() {
    }

    /**
     * The first null test avoids locking once the instance exists, and the second, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static ChannelReportProxy getInstance() {
        if (singleton == null) {
            synchronized (ChannelReportProxy.class) {
                if (singleton == null) {
                    singleton = new ChannelReportProxy();
                }
            }
        }
        return singleton;
    }


    @Override
    public void ApplicationInit(Context context) {
        Logger.d("ApplicationInit ------------------------------ ");
        Logger.d(CHANNEL_PATH);
        if (!checkReport(CHANNEL_PATH)) return;
        // Reads appId, appName and channel from manifest meta-data and the agent. appName is later
        // passed in the appKey position.
        getChannelInfo(context);
        if (TextUtils.isEmpty(appId)) {
            Logger.d("ChannelReport appId is empty");
            return;
        }

        if (TextUtils.isEmpty(appName)) {
            Logger.d("ChannelReport appName is empty");
            return;
        }

        try {
            // newInstance needs an accessible no-arg constructor. A class that is not a BaseReport
            // raises ClassCastException, which the catch below absorbs.
            mChannReport = (BaseReport) channelClazz.newInstance();
            mChannReport.ApplicationInit(context, appId, appName, channel);
            // Set only after the delegate's init returns, so a throwing delegate leaves reporting
            // off.
            needReport = true;
        } catch (Exception e) {
            e.printStackTrace();
            needReport = false;
        }
    }

    @Override
    public void initReport(Context context, String appId, String appKey, String channel) {
        if (!checkReport(CHANNEL_PATH)) return;
        // Raised before the delegate exists, and the catch lowers it again if creation or init
        // fails.
        needReport = true;
        try {
            // Each call builds a fresh delegate and replaces any earlier one.
            mChannReport = (BaseReport) channelClazz.newInstance();
            mChannReport.initReport(context, appId, appKey, channel);
        } catch (Exception e) {
            e.printStackTrace();
            needReport = false;
        }
    }

    @Override
    public void initReport(Context context) {
        if (!checkReport(CHANNEL_PATH)) return;
        getChannelInfo(context);
        if (TextUtils.isEmpty(appId)) {
            Logger.d("ChannelReport appId is empty");
            return;
        }

        if (TextUtils.isEmpty(appName)) {
            Logger.d("ChannelReport appName is empty");
            return;
        }

        try {
            // Reuses the delegate from an earlier init instead of creating one. If none exists
            // yet, the NullPointerException is caught and needReport becomes false.
            mChannReport.initReport(context, appId, appName, channel);
            needReport = true;
        } catch (Exception e) {
            e.printStackTrace();
            needReport = false;
        }
    }

    @Override
    public void reportRegister(Context context, String registerType) {
        if (!needReport || mChannReport == null) return;
        mChannReport.reportRegister(context, registerType);
    }

    @Override
    public void reportLogin(Context context, String accountId) {
        if (!needReport || mChannReport == null) return;
        mChannReport.reportLogin(context, accountId);
    }

    @Override
    public void reportAdShow(String adType, String adIdentify, String adunit) {
        if (!needReport || mChannReport == null) return;
        mChannReport.reportAdShow(adType, adIdentify, adunit);
    }

    @Override
    public void reportAdClick(String adType, String adIdentify) {
        if (!needReport || mChannReport == null) return;
        mChannReport.reportAdClick(adType, adIdentify);
    }

    @Override
    public void reportPay(Context context, PayResult pay) {
        if (!needReport || mChannReport == null) return;
        mChannReport.reportPay(context, pay);
    }

    @Override
    public void onPause(Activity context) {
        // Only the delegate is checked, so lifecycle calls still reach it after a failed init has
        // cleared needReport.
        if (mChannReport == null) return;
        mChannReport.onPause(context);
    }

    @Override
    public void onResume(Activity context) {
        if (mChannReport == null) return;
        mChannReport.onResume(context);
    }

    @Override
    public void onCreate(Context context) {
        if (mChannReport == null) return;
        mChannReport.onCreate(context);
    }

    private boolean checkReport(String path) {
        try {
            // A missing class throws ClassNotFoundException, which is logged and turned into
            // false.
            channelClazz = Class.forName(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void getChannelInfo(Context context) {
        // Concatenating with "" turns the value read for "apiid" into a String.
        appId = Utils.getMetaValueint(context, "apiid") + "";
        appName = Utils.getMetaValue(context, "appname");
        channel = Utils.getAgent(context);
        Logger.d("appId ------- " + appId);
        Logger.d("appName ------- " + appName);
        Logger.d("channel ------- " + channel);
    }

    /**
     * Does nothing on the proxy; the four-argument form is only invoked on the delegate.
     */
    @Override
    public void ApplicationInit(Context context, String appId, String appKey, String channel) {
    }
}
