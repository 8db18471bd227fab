package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives database-saved events from the event bus and appends their routed text to the shared
 * dbSaved list.
 */
public final class DbSavedEventSubscriber implements EventBus.Subscription {
    public static final DbSavedEventSubscriber INSTANCE = new DbSavedEventSubscriber();

    @Override
    public void sub(Object m) {
        if (m == null) return;
        if (!(m instanceof JSONObject)) return;

        JSONObject json = (JSONObject) m;
        String s = AppDataRouter.Companion.routeEvent(json, EventCategory.DB_SAVED);
        if (s == null || s.isEmpty()) return;

        // Mutating the existing list and posting it back keeps every earlier entry; an empty route
        // result adds nothing.
        List<String> old = DevToolsState.Companion.get().getEventIds().getValue();
        if (old == null) {
            old = new ArrayList<>();
        }
        old.add(s);
        DevToolsState.Companion.get().getEventIds().postValue(old);
    }
}
