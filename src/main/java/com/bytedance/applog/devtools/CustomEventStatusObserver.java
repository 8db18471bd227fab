package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

/**
 * Marks custom event collection as normal once the watched app id appears in the collected
 * app ids list.
 */
public final class CustomEventStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String appId;
    public final Map statusMap;

    public CustomEventStatusObserver(StatusFragment fragment, String appId, Map statusMap) {
        this.fragment = fragment;
        this.appId = appId;
        this.statusMap = statusMap;
    }

    @Override
    public void onChanged(List<? extends String> collectedAppIds) {
        // Nothing is written when the app id is absent, so an earlier status stays until a later
        // update reports the app id.
        if (collectedAppIds.contains(appId)) {
            statusMap.put("自定义埋点采集", "正常");
            fragment.checkUploadView.update(statusMap);
        }
    }
}
