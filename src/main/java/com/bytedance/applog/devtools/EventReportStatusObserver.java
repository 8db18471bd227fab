package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

/**
 * Sets the upload status for one app from the prefixed app ids in the observed list.
 */
public final class EventReportStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String appId;
    public final Map statusMap;

    public EventReportStatusObserver(StatusFragment fragment, String appId, Map statusMap) {
        this.fragment = fragment;
        this.appId = appId;
        this.statusMap = statusMap;
    }

    @Override
    public void onChanged(List<? extends String> uploadStatuses) {
        // "S:" marks a successful upload for the app, "F:" a failed one
        if (uploadStatuses.contains("S:" + appId)) {
            statusMap.put("埋点数据发送", "正常");
            fragment.checkUploadView.update(statusMap);
        } else if (uploadStatuses.contains("F:" + appId)) {
            statusMap.put("埋点数据发送", "E:上报失败");
            fragment.checkUploadView.update(statusMap);
        }
    }
}
