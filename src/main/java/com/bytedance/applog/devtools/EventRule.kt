package com.bytedance.applog.devtools

/**
 * Holds a display name, a status and named parameter values per key.
 */
class EventRule {
    var displayName: String? = null
    var status: Int = 0
    var params: Map<String, NamedValue> = emptyMap()

    constructor(
        name: String?,
        displayName: String?,
        status: Int,
        params: Map<String, NamedValue>
    ) {
        this.displayName = displayName
        this.status = status
        this.params = params
    }
}
