/*
 * Singleton bus subscriber that hands JSONObject payloads to EventRecorder, dropping null or
 * non-JSON data and events EventFilter.isDevtoolsApp accepts.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class SessionEventSubscriber implements EventBus.Subscription {
    public static final SessionEventSubscriber INSTANCE = new SessionEventSubscriber();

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
