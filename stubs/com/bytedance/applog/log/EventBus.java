/*
 * Stand-in for the analytics SDK (not the real one): the SDK's notification bus. Each notification goes to the
 * subscriptions of its topic, on the thread that announces it. Topics announced by the stand-in, all with a
 * JSONObject payload: "app_init", "app_start", "profile", "session", "event_collected", "event_saved",
 * "event_upload", "http_request", "http_response" (what each carries: see AppLogInstance).
 */
package com.bytedance.applog.log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
    public interface Subscription {
        void sub(Object data);
    }

    private static final Map<String, List<Subscription>> TOPICS = new ConcurrentHashMap<>();

    private EventBus() {
    }

    /** Adds the subscription to the topic's; a subscription already there is not added twice. */
    public static void subscribe(String topic, Subscription subscription) {
        List<Subscription> subscriptions = TOPICS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>());
        if (!subscriptions.contains(subscription)) subscriptions.add(subscription);
    }

    public static void publish(String topic, Object data) {
        List<Subscription> subscriptions = TOPICS.get(topic);
        if (subscriptions == null) return;
        for (Subscription subscription : subscriptions) subscription.sub(data);
    }
}
