package com.bytedance.applog.devtools

/**
 * Holds a tag, a count and named parameter values per key.
 */
class EventRule {
    var tag: String? = null
    var count: Int = 0
    var params: Map<String, NamedValue> = emptyMap()

    constructor(
        filter: String?,
        tag: String?,
        count: Int,
        params: Map<String, NamedValue>
    ) {
        this.tag = tag
        this.count = count
        this.params = params
    }
}
