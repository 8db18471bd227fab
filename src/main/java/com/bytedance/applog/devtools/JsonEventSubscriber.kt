/*
 * Turns JSON messages from the log event bus into network records for the network monitor. It
 * ignores payloads that are not JSON and messages that EventFilter marks as devtools traffic. A
 * record is built only when appId, nid and url are all non-empty.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object JsonEventSubscriber : EventBus.Subscription {
    override fun sub(jsonData: Any?) {
        val json = jsonData as? JSONObject ?: return
        if (EventFilter.isDevtoolsApp(json)) {
            return
        }

        val appId = json.optString("appId")
        val nid = json.optString("nid")
        val url = json.optString("url")
        val header = json.optJSONObject("header")
        val data = json.optJSONObject("data")
        // 1 = POST, otherwise GET; defaults to POST when a body is present
        val method = json.optInt("method", if (data != null) 1 else 0)
        val record = if (!appId.isNullOrEmpty() && !nid.isNullOrEmpty() && !url.isNullOrEmpty()) {
            // A missing time falls back to the moment the message is handled.
            val time = json.optLong("time", System.currentTimeMillis())
            NetworkRecord(appId, nid, url, if (method == 1) HttpMethodFilter.POST else HttpMethodFilter.GET, header, data, time)
        } else null

        if (record != null) {
            NetworkMonitor.getInstance().addRequest(record)
        }
    }

}
