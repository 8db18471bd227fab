/*
 * Routes SDK event notices into the shared DevToolsState. init subscribes three EventBus topics
 * for collected, saved and uploaded events. routeEvent strips the internal $$ fields from an
 * incoming event and caches it with its progress stage. applyUploadAck marks cached events as
 * uploaded or failed from an upload receipt. It also keeps one S: or F: entry per appId in a
 * status list, and posts a copy of that list to the UI state.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

class AppDataRouter {

    companion object {
        /** The upload results as last set; uploadStatuses gets a copy, as its value may lag. */
        private val uploadStatusList = ArrayList<String>()

        /** Follows the events the SDK collects, saves and uploads. */
        fun init() {
            EventBus.subscribe("event_collected", CollectedEventSubscriber.INSTANCE)
            EventBus.subscribe("event_saved", DbSavedEventSubscriber.INSTANCE)
            EventBus.subscribe("event_upload", AppIdEventSubscriber)
        }

        /**
         * 处理一条到达的事件并返回其 appId (DevTools 自身或 devtools_ 开头的事件返回 null).
         * 带事件类型的事件会加入 DevToolsState 的事件缓存.
         */
        fun routeEvent(
            event: JSONObject,
            progress: EventCategory
        ): String? {
            // optString gives "" for a missing key, so appId is never null here and an event
            // without $$APP_ID returns "".
            val appId = event.optString("\$\$APP_ID")
            // DevTools 自身 appId 的事件不进缓存
            if (appId == EventFilter.getDevtoolsAppId()) return null
            // Events named with the devtools_ prefix are dropped even when their appId is not the
            // DevTools one.
            if (event.optString("event").startsWith("devtools_")) return null
            val eventType = event.optString("\$\$EVENT_TYPE")
            val localId = event.optString("\$\$EVENT_LOCAL_ID")
            // Only typed events are cached; an untyped event still returns its appId but is never
            // stored.
            if (eventType.isNotEmpty()) {
                // The internal keys are removed from the caller's own JSONObject before caching,
                // so the cached json and the ALL-scope text search see only the event's own
                // fields.
                event.remove("\$\$EVENT_TYPE")
                event.remove("\$\$EVENT_LOCAL_ID")
                event.remove("\$\$APP_ID")
                DevToolsState.holder.getInstance().addEvent(
                    LogEvent(appId, eventType, localId, event, progress, 0)
                )
            }
            return appId
        }

        // 根据上传回执更新已缓存事件的上传状态，并记录该 appId 最近一次的上传结果
        @Synchronized
        fun applyUploadAck(appId: String, event: JSONObject) {
            // A missing status reads as "", and any value other than "success" is treated as a
            // failure further down.
            val status = event.optString("\$\$UPLOAD_STATUS")
            val localIds = HashSet<String>()
            // When both keys are present, $$EVENT_LOCAL_IDS wins and is read as an Iterable of
            // strings; the array form is read element by element.
            if (event.has("\$\$EVENT_LOCAL_IDS")) {
                event.opt("\$\$EVENT_LOCAL_IDS")?.let { localIds.addAll(it as Iterable<String>) }
            } else if (event.has("\$\$EVENT_LOCAL_ID_ARRAY")) {
                event.optJSONArray("\$\$EVENT_LOCAL_ID_ARRAY")?.let {
                    for (i in 0 until it.length()) {
                        localIds.add(it.optString(i))
                    }
                }
            }
            // A receipt with no ids changes neither the cached events nor the status list.
            if (localIds.isNotEmpty()) {
                DevToolsState.holder.getInstance().updateUploadStatus(localIds, status)
                if (appId.isNotEmpty()) {
                    // Example: appId "A" fails and later succeeds: "F:A" is removed and "S:A"
                    // added, so the list holds at most one entry per appId.
                    val statusList = uploadStatusList
                    val success = "S:$appId"
                    val failure = "F:$appId"
                    if (status == "success") {
                        statusList.remove(failure)
                        if (!statusList.contains(success)) {
                            statusList.add(success)
                        }
                    } else {
                        statusList.remove(success)
                        if (!statusList.contains(failure)) {
                            statusList.add(failure)
                        }
                    }
                    // A fresh copy is posted so observers never see later edits; @Synchronized
                    // serializes changes to the shared list.
                    DevToolsState.holder.getInstance().uploadStatuses.postValue(ArrayList(statusList))
                }
            }
        }
    }
}
