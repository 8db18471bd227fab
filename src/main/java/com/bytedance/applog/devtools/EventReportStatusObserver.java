package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

/**
 * Sets the upload status for one event from prefixed names in the observed list.
 */
public final class EventReportStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String eventName;
    public final Map statusMap;

    public EventReportStatusObserver(StatusFragment fragment, String eventName, Map statusMap) {
        this.fragment = fragment;
        this.eventName = eventName;
        this.statusMap = statusMap;
    }

    @Override
    public void onChanged(List<? extends String> eventNames) {
        // "S:" marks a successful upload of the event, "F:" a failed one
        if (eventNames.contains("S:" + eventName)) {
            statusMap.put("埋点数据发送", "正常");
            fragment.checkUploadView.update(statusMap);
        } else if (eventNames.contains("F:" + eventName)) {
            statusMap.put("埋点数据发送", "E:上报失败");
            fragment.checkUploadView.update(statusMap);
        }
    }
}
