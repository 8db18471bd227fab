/*
 * Wraps one logged JSON record as a row for the devtools event list, deriving an event name, a
 * timestamp and a rule-violation count at construction. The name and the errors both come from
 * EventRules for the record's app id. countParamErrors can be called again to recount after json
 * changes.
 */
package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * paramErrorCount starts at _count but is replaced by countParamErrors when appId and event name are both
 * present.
 */
class LogEvent(appId: String?, val type: String, val id: String, var json: JSONObject, var progress: EventCategory, _count: Int) {

    /**
     * Empty strings read as null, so countParamErrors and displayName skip rule lookups for
     * records without an app id.
     */
    var appId: String? = appId
        get() {
            return if (field.isNullOrEmpty()) null else field
        }

    var eventName: String? = ""
        private set

    val dateParser = DateFormatFactory()

    var timestamp = 0L
        private set

    var paramErrorCount = _count

    var managementStatus: Int? = null

    init {
        // Each record type keeps its name under a different key; unknown types fall back to the
        // type itself when there is no event field.
        eventName = when (type) {
            "LOG_DATA" -> json.optString("log_type")
            "TRACE", "PROFILE", "EVENT_V3" -> json.optString("event")
            "EVENT_V1" -> json.optString("tag")
            else -> json.optString("event", type)
        }

        // 读时间
        timestamp = json.optLong("local_time_ms", json.optLong("timestamp", 0))
        // Sources are tried in order: local_time_ms, then timestamp, then a parsed datetime
        // string, then the current time. For example, {"timestamp":1500} gives 1500.
        if (timestamp == 0L && json.has("datetime")) {
            try {
                val date: Date? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.optString("datetime"))
                timestamp = date?.time ?: 0L
            } catch (t: Throwable) {
                timestamp = System.currentTimeMillis()
            }
        }
        if (timestamp == 0L)
            timestamp = System.currentTimeMillis()

        // 参数个数
        countParamErrors()
    }

    val displayName: String get() {
        val name = eventName ?: return "无事件名"
        appId?.let { appId ->
            val rules = EventRules.getInstance(appId)
            rules.events[name]?.displayName?.let {
                // Rule display names that are empty or the text null are ignored, and the built-in
                // names below apply instead.
                if (it.lowercase(Locale.ROOT) != "null" && it.isNotEmpty()) {
                    return it
                }
            }
        }
        when (name.uppercase(Locale.ROOT)) {
            "LAUNCH" -> return if (json.optBoolean("is_background", false)) "应用启动（后台）" else "应用启动（前台）"
            "TERMINATE" -> return "应用退出"
            "BAV2B_PAGE" -> {
                val params = json.optJSONObject("params")
                // A page event with a positive duration is treated as leaving the page, otherwise
                // as entering it.
                if (params != null && params.optInt("duration", 0) > 0)
                    return "页面退出"
                return "页面进入"
            }

            "BAV2B_CLICK" -> return "点击事件"
        }
        when (type) {
            "PROFILE" -> return "用户属性"
            "TRACE" -> return "AppLog监控埋点"
        }
        return name
    }

    /**
     * Counts the event name plus each param that has a rule name; events without appId or name
     * keep their prior count.
     */
    fun countParamErrors() {
        val appId = appId ?: return
        val eventName = eventName ?: return
        val rules = EventRules.getInstance(appId)
        var count = 0
        // Each non-empty validation message counts once, for the name and for each param, so a bad
        // name with two bad params gives 3.
        if (!rules.validateEventName(eventName).isNullOrEmpty()) {
            count += 1
        }

        json.optJSONObject("params")?.let { params ->
            for (key in params.keys()) {
                val value = params.get(key)
                val message = rules.validateProperty(eventName, key, value)
                if (!message.isNullOrEmpty()) {
                    count += 1
                }
            }
        }

        this.paramErrorCount = count

        // managementStatus becomes null when no rule exists for this event.
        this.managementStatus = rules.events[eventName]?.status
    }
}
