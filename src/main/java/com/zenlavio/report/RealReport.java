/*
 * Abstract base that gives empty bodies to both forms of ApplicationInit and initReport,
 * reportLogin, reportAdShow and reportAdClick. Subclasses must still implement reportRegister,
 * reportPay and the three lifecycle hooks. isInit starts false and is not changed here.
 */
package com.zenlavio.report;

import android.content.Context;

public abstract class RealReport implements BaseReport {
    public boolean isInit = false;

    @Override
    public void ApplicationInit(Context context) {

    }

    @Override
    public void ApplicationInit(Context context, String appId, String appKey, String channel) {

    }

    @Override
    public void initReport(Context context, String appId, String appKey, String channel) {

    }

    @Override
    public void initReport(Context context) {

    }

    @Override
    public void reportLogin(Context context, String accountId) {

    }

    @Override
    public void reportAdShow(String adType, String adIdentify, String adunit) {

    }

    @Override
    public void reportAdClick(String adType, String adIdentify) {

    }
}
