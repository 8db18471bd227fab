/*
 * Checks event names and property values reported by an app against that app's event metadata.
 * Each check returns a message prefixed "W:" or "T:", an empty string when nothing is noted, or
 * null for exempt events and properties. Callers fill the events map. Factory.getInstance keeps
 * one EventRules per app id.
 */
package com.bytedance.applog.devtools

import java.util.concurrent.ConcurrentHashMap

class EventRules constructor(val appId: String) {
    /**
     * This is a plain LinkedHashMap, not a concurrent one. While it is empty, every new-event
     * message carries the missing-metadata note.
     */
    val events = LinkedHashMap<String, EventRule>()

    fun getEventKeys(event: String): List<String> {
        val ev = events[event]
        // An unknown event yields an empty list.
        val params = ev?.params ?: LinkedHashMap()
        return params.keys.toList()
    }

    private fun getEmptyMetaWarning(): String {
        return if (events.isEmpty()) {
            "（未获取到元数据）"
        } else {
            ""
        }
    }

    /**
     * validate event （event definition）
     * @param event event name
     * @return error message
     */
    fun validateEventName(event: String): String? {
        // Special events are matched without regard to case by upper-casing the name first.
        val upper = event.uppercase()
        if (upper in EventNameFilters.SPECIAL_EVENTS) {
            return null
        }
        if (!events.containsKey(event)) {
            // A name must start with a letter or digit and then have 1 to 255 letters, digits,
            // underscores, spaces, dots or dashes, so 2 to 256 characters in all. For example, "a"
            // fails and "page_view" passes.
            val regExp = Regex("^[a-zA-Z0-9][a-z0-9A-Z_ .-]{1,255}$")
            if (!regExp.matches(event)) {
                return "W:新增事件" + getEmptyMetaWarning() + "，且事件名不合法"
            } else if (event.startsWith("$") || event.startsWith("__")) {
                return "W:新增事件" + getEmptyMetaWarning() + "，且事件名与系统预留事件名规则冲突"
            } else {
                return "T:新增事件" + getEmptyMetaWarning()
            }
        }
        val ev = events[event]
        // A known event with status 0 is reported as disabled; any other known event gives "".
        return if (ev?.status == 0) {
            "W:事件已被禁用"
        } else ""
    }

    fun validateProperty(event: String, key: String, value: Any?): String? {
        val upper = event.uppercase()
        if (upper in EventNameFilters.SPECIAL_EVENTS) {
            return null
        }

        // Preset properties are exempt for every event, known or not.
        if (key in EventNameFilters.PRESET_PROPERTIES) {
            return null
        }

        val ev = events[event]

        // For an event with no rule, every property returns "".
        if (ev != null) {
            if (!ev.params.containsKey(key)) {
                val regExp = Regex("^[a-zA-Z0-9][a-z0-9A-Z_ .-]{1,255}$")
                if (!regExp.matches(key)) {
                    return "W:新增属性，但属性名不合法"
                } else if (key.startsWith("$") || key.startsWith("__")) {
                    return "W:新增属性，但属性名与系统预留属性名规则冲突"
                } else {
                    return "T:新增属性"
                }
            }
            val metaType = ev.params[key]
            // The declared type is compared upper-cased, so "int" and "INT" both match. A key with
            // no declared type returns "".
            val valueType = metaType?.value?.uppercase()

            if (valueType != null) {
                when (valueType) {
                    "BOOLEAN" -> {
                        // Any value whose text is true or false in any case passes, including the
                        // string "TRUE". A null value becomes "null" and fails.
                        val bool = listOf("true", "false").contains(value.toString().lowercase())
                        if (!bool) {
                            return "W:属性名类型错误:Boolean"
                        }
                    }
                    "INT" -> {
                        // Non-Int values still pass if their text parses as a double, so 3.5, a
                        // Long or "12" pass and "abc" fails.
                        if (value !is Int) {
                            kotlin.runCatching {
                                value.toString().toDouble()
                            }.onFailure {
                                return "W:属性名类型错误:Integer"
                            }
                        }
                    }
                    "STRING" -> {
                        if (value !is String) {
                            return "W:属性名类型错误:String，上报后会被强制转换"
                        }
                    }
                    else -> {}
                }
            }
        }
        return ""
    }

    companion object Factory {
        /**
         * A concurrent map plus a synchronized double check means threads asking for the same app
         * id get the same EventRules.
         */
        private val instances = ConcurrentHashMap<String, EventRules>()

        fun getInstance(appId: String): EventRules {
            if (!instances.containsKey(appId)) {
                synchronized(instances) {
                    if (!instances.containsKey(appId)) {
                        instances[appId] = EventRules(appId)
                    }
                }
            }

            return instances[appId]!!
        }
    }
}
