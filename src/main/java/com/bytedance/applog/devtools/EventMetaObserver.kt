/*
 * Turns an app's event metadata array into EventRules entries, then recounts parameter errors on
 * every event in DevToolsState so the counts follow the new rules.
 */
package com.bytedance.applog.devtools

import android.util.Log
import androidx.lifecycle.Observer
import org.json.JSONArray

class EventMetaObserver(private val appId: String) : Observer<JSONArray?> {

    override fun onChanged(meta: JSONArray?) {
        val eventRules = EventRules.getInstance(appId)
        Log.i(
            "EventValidator",
            "Set ${meta?.length() ?: 0} event meta to ${eventRules.appId}..."
        )
        // Null metadata changes no rules but still triggers the recount below; rules are only
        // added or overwritten by name, never removed.
        meta?.let {
            for (i in 0 until it.length()) {
                val eventItem = meta.optJSONObject(i) ?: continue
                val eventName = eventItem.optString("name")
                if (eventName.isNotEmpty()) {
                    val eventParams = mutableMapOf<String, NamedValue>()
                    eventItem.optJSONArray("params")?.let {
                        for (j in 0 until it.length()) {
                            val paramItem = it.optJSONObject(j) ?: continue
                            val paramName = paramItem.optString("name")
                            if (paramName.isNotEmpty()) {
                                eventParams[paramName] = NamedValue(paramName, paramItem.optString("value_type"))
                            }
                        }
                    }
                    // Example: {name: click, params: [{name: btn, value_type: string}]} yields
                    // rule click with display name click, status 1 and param btn of type string;
                    // items without a name are skipped.
                    eventRules.events[eventName] = EventRule(
                        eventName,
                        eventItem.optString("cn_name", eventName),
                        eventItem.optInt("status", 1),
                        eventParams
                    )
                }
            }
        }
        DevToolsState.get().events.forEach { event ->
            event.countParamErrors()
        }
    }
}
