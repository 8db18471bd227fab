package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

/**
 * Sets up a session for each app-init event and starts loading its event meta.
 */
object AppInitSubscriber : EventBus.Subscription {
    override fun sub(o: Any?) {
        if (o is JSONObject) {
            if (EventFilter.isDevtoolsApp(o)) {
                return
            }
            val appId = EventFilter.readAppId(o)
            // Channel falls back to "--" when the event has none.
            AppSession.manager.register(appId, o.optString("channel", "--"))
            AppSession.manager.getOrCreate(appId).initStatus.postValue("正在初始化...")
            val config = o.optJSONObject("config")
            if (config != null) {
                // The config is stored on the session and also posted to its observers.
                AppSession.manager.getOrCreate(appId).config = config
                AppSession.manager.getOrCreate(appId).initConfigLiveData.postValue(config)
            }

            // load the event meta on a background thread
            Thread(EventMetaLoader(appId)).start()
        }
    }
}
