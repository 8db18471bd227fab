package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus

/**
 * Follows the SDK's HTTP requests and their responses for the network tab.
 */
object RequestEventRecorder {
    fun init() {
        // Requests and responses reach separate subscribers, chosen by event name.
        EventBus.subscribe("http_request", JsonEventSubscriber)
        EventBus.subscribe("http_response", HttpResponseSubscriber)
    }
}
