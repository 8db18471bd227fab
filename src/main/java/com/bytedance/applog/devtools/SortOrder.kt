package com.bytedance.applog.devtools

/**
 * Sort order of a list, by time.
 */
enum class SortOrder {
    ASC, DESC
}
