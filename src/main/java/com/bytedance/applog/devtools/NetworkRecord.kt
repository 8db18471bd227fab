package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import org.json.JSONObject

/**
 * One captured request. state starts as REQUESTING and response fields stay null until set.
 */
class NetworkRecord(
    val appId: String,
    val id: String,
    val url: String,
    val method: HttpMethodFilter,
    val headers: JSONObject?,
    val body: JSONObject?,
    val createdAt: Long,
) {
    var retryCount = 0
    var responseBody: JSONObject? = null
    var extraResponse: JSONObject? = null
    var errorMessage: String? = null
    var startTime = 0L
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    val dateFormat: ThreadLocal<SimpleDateFormat> = DateFormatFactory()
    var state = RequestState.REQUESTING

    companion object
}
