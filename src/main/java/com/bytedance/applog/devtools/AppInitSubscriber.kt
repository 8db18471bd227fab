/*
 * Handles app-initialization payloads from the log event bus. For each JSONObject that is not the
 * devtools app's own, it registers a session, records status and any config, then loads event meta
 * on a separate thread.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object AppInitSubscriber : EventBus.Subscription {
    override fun sub(data: Any?) {
        if (data is JSONObject) {
            if (EventFilter.isDevtoolsApp(data)) {
                return
            }
            val appId = EventFilter.readAppId(data)
            AppSession.manager.register(appId, data.optString("channel", "--"))
            // postValue hands the value to observers on the main thread, whatever thread calls
            // sub.
            AppSession.manager.getOrCreate(appId).initStatus.postValue("正在初始化...")
            val config = data.optJSONObject("config")
            if (config != null) {
                AppSession.manager.getOrCreate(appId).config = config
                AppSession.manager.getOrCreate(appId).initConfigLiveData.postValue(config)
            }

            // load the event meta on a background thread
            Thread(EventMetaLoader(appId)).start()
        }
    }
}
