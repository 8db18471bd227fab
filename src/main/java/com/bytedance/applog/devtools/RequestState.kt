package com.bytedance.applog.devtools

/**
 * A request is REQUESTING until its response (or failure) arrives.
 */
enum class RequestState {
    /**
     * There are only two states, so a failed request also ends COMPLETED.
     */
    REQUESTING, COMPLETED
}
