/*
 * Singleton bus subscriber that records, per saved event, the app id that AppDataRouter resolves
 * for the DB_SAVED category, then republishes the whole list.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives database-saved events from the event bus and appends their app ids to the shared
 * savedAppIds list.
 */
public final class DbSavedEventSubscriber implements EventBus.Subscription {
    public static final DbSavedEventSubscriber INSTANCE = new DbSavedEventSubscriber();

    @Override
    public void sub(Object data) {
        if (data == null) return;
        if (!(data instanceof JSONObject)) return;

        JSONObject json = (JSONObject) data;
        String appId = AppDataRouter.Companion.routeEvent(json, EventCategory.DB_SAVED);
        // Events that route to no app id or to an empty one are not recorded.
        if (appId == null || appId.isEmpty()) return;

        // The current list is appended to and posted again, so duplicates stay; postValue may be
        // called from the bus thread.
        List<String> old = DevToolsState.Companion.get().getSavedAppIds().getValue();
        if (old == null) {
            old = new ArrayList<>();
        }
        old.add(appId);
        DevToolsState.Companion.get().getSavedAppIds().postValue(old);
    }
}
