package com.bytedance.applog.devtools

/**
 * What the event keyword search looks in: the whole event JSON, or the event name only.
 */
enum class SearchMode {
    /**
     * ALL also matches keywords found in values, not only names.
     */
    ALL, EVENT_NAME
}
