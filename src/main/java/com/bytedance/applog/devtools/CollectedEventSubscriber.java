package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives collected events from the event bus and appends their routed text to the shared
 * collected list, which UI observers watch.
 */
public final class CollectedEventSubscriber implements EventBus.Subscription {
    public static final CollectedEventSubscriber INSTANCE = new CollectedEventSubscriber();

    @Override
    public void sub(Object m) {
        if (m == null) return;
        if (!(m instanceof JSONObject)) return;

        JSONObject json = (JSONObject) m;
        String s = AppDataRouter.Companion.routeEvent(json, EventCategory.COLLECTED);
        if (s == null || s.isEmpty()) return;

        // The list is mutated in place and re-posted, so observers see the same accumulated list
        // grow; postValue allows calls off the main thread.
        List<String> old = DevToolsState.Companion.get().getEventNames().getValue();
        if (old == null) {
            old = new ArrayList<>();
        }
        old.add(s);
        DevToolsState.Companion.get().getEventNames().postValue(old);
    }
}
