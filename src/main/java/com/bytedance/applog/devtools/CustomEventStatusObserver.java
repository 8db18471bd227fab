package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

/**
 * Marks custom event collection as normal once the watched event name appears in the reported
 * names list.
 */
public final class CustomEventStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String eventName;
    public final Map statusMap;

    public CustomEventStatusObserver(StatusFragment fragment, String eventName, Map statusMap) {
        this.fragment = fragment;
        this.eventName = eventName;
        this.statusMap = statusMap;
    }

    @Override
    public void onChanged(List<? extends String> reportedEventNames) {
        // Nothing is written when the name is absent, so an earlier status stays until a later
        // update reports the event.
        if (reportedEventNames.contains(eventName)) {
            statusMap.put("自定义埋点采集", "正常");
            fragment.checkUploadView.update(statusMap);
        }
    }
}
