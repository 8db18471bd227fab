package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

/**
 * Marks local data caching as normal once the watched event name appears in the saved names list.
 */
public final class DataCacheStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String eventName;
    public final Map statusMap;

    public DataCacheStatusObserver(StatusFragment fragment, String eventName, Map statusMap) {
        this.fragment = fragment;
        this.eventName = eventName;
        this.statusMap = statusMap;
    }

    @Override
    public void onChanged(List<? extends String> reportedEventNames) {
        // A missing name leaves the status map and view untouched.
        if (reportedEventNames.contains(eventName)) {
            statusMap.put("数据本地缓存", "正常");
            fragment.checkUploadView.update(statusMap);
        }
    }
}
