/*
 * Singleton bus subscriber passing each JSONObject payload to EventRecorder, ignoring null or
 * non-JSON data and events for which EventFilter.isDevtoolsApp returns true.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class ProfileEventSubscriber implements EventBus.Subscription {
    public static final ProfileEventSubscriber INSTANCE = new ProfileEventSubscriber();

    @Override
    public void sub(Object data) {
        if (data == null) return;
        if (!(data instanceof JSONObject)) return;
        JSONObject json = (JSONObject) data;
        if (EventFilter.INSTANCE.isDevtoolsApp(json)) {
            return;
        }
        EventRecorder.getInstance().apply(json);
    }
}
