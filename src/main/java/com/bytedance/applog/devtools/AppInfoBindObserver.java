/*
 * Adapts a lifecycle Observer to AppInfoFragment.bindAppInfo: each JSONObject delivered to
 * onChanged is passed on unchanged, together with the fragment and model fixed at construction.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.AppInfoFragment;

import org.json.JSONObject;

public final class AppInfoBindObserver<T> implements Observer<JSONObject> {
    public final AppInfoFragment fragment;
    public final AppInfoModel infoModel;

    public AppInfoBindObserver(AppInfoFragment fragment, AppInfoModel infoModel) {
        this.fragment = fragment;
        this.infoModel = infoModel;
    }

    @Override
    public void onChanged(JSONObject data) {
        AppInfoFragment.bindAppInfo(fragment, infoModel, data);
    }
}
