package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

/**
 * Marks local data caching as normal once the watched app id appears in the saved app ids list.
 */
public final class DataCacheStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String appId;
    public final Map statusMap;

    public DataCacheStatusObserver(StatusFragment fragment, String appId, Map statusMap) {
        this.fragment = fragment;
        this.appId = appId;
        this.statusMap = statusMap;
    }

    @Override
    public void onChanged(List<? extends String> savedAppIds) {
        // A missing app id leaves the status map and view untouched.
        if (savedAppIds.contains(appId)) {
            statusMap.put("数据本地缓存", "正常");
            fragment.checkUploadView.update(statusMap);
        }
    }
}
