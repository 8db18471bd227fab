/*
 * Takes response events from the log event bus and forwards them to the shared network monitor,
 * keyed by app id and request id. Events are dropped if they are not JSON, come from the devtools
 * app itself, or lack a request id.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object HttpResponseSubscriber : EventBus.Subscription {
    override fun sub(data: Any?) {
        if (data == null || data !is JSONObject) {
            return
        }

        if (EventFilter.isDevtoolsApp(data)) {
            return
        }

        // optString returns an empty string for a missing key, so an event without nid ends here.
        val reqId = data.optString("nid").ifEmpty {
            return
        }

        val statusCode = data.optInt("statusCode", -1)
        val responseRaw = data.optString("responseString")
        // Only a ByteArray is forwarded as the raw body; any other value is passed on as null.
        val responseBody = data.opt("responseByte")

        val time = data.optLong("time", System.currentTimeMillis())

        val headers = data.optJSONObject("header")

        val appId = EventFilter.readAppId(data)

        NetworkMonitor.getInstance()
            .onResponse(
                appId,
                reqId,
                statusCode,
                responseRaw,
                if (responseBody is ByteArray) responseBody else null,
                headers,
                time
            )
    }
}
