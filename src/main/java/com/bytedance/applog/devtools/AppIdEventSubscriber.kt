/*
 * Hands each JSONObject posted on the log event bus to AppDataRouter.applyUploadAck with its app
 * id; other payloads are ignored.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object AppIdEventSubscriber : EventBus.Subscription {

    override fun sub(data: Any?) {
        if (data is JSONObject) {
            val appId = data.optString("\$\$APP_ID")

            AppDataRouter.applyUploadAck(appId, data)
        }
    }
}
