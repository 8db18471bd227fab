package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives collected events from the event bus and appends their app ids to the shared
 * collectedAppIds list, which UI observers watch.
 */
public final class CollectedEventSubscriber implements EventBus.Subscription {
    public static final CollectedEventSubscriber INSTANCE = new CollectedEventSubscriber();

    @Override
    public void sub(Object data) {
        if (data == null) return;
        if (!(data instanceof JSONObject)) return;

        JSONObject json = (JSONObject) data;
        String appId = AppDataRouter.Companion.routeEvent(json, EventCategory.COLLECTED);
        if (appId == null || appId.isEmpty()) return;

        // The list is mutated in place and re-posted, so observers see the same accumulated list
        // grow; postValue allows calls off the main thread.
        List<String> old = DevToolsState.Companion.get().getCollectedAppIds().getValue();
        if (old == null) {
            old = new ArrayList<>();
        }
        old.add(appId);
        DevToolsState.Companion.get().getCollectedAppIds().postValue(old);
    }
}
