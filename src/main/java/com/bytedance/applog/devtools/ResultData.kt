package com.bytedance.applog.devtools

/**
 * Sort order of a list, by time.
 */
enum class ResultData {
    /**
     * ASC matches the comparators' oldest-first order, and DESC reverses it.
     */
    ASC, DESC
}
