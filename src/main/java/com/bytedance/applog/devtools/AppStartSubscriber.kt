package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

/**
 * Marks an app started when the SDK announces its start, which lets the status checks that wait for
 * it begin.
 */
object AppStartSubscriber : EventBus.Subscription {
    override fun sub(data: Any?) {
        // Ignores data that is not JSON and the devtools' own app, so the panel never marks itself
        // started.
        if (data !is JSONObject || EventFilter.isDevtoolsApp(data)) {
            return
        }
        // postValue, since the bus may call sub off the main thread.
        AppSession.manager.getOrCreate(EventFilter.readAppId(data)).initStatus.postValue("已启动")
    }
}
