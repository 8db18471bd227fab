/*
 * Holds one captured HTTP exchange. Request fields are fixed at creation; response fields are
 * filled in later, while state starts as REQUESTING.
 */
package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import kotlin.math.max
import org.json.JSONObject

class NetworkRecord(
    val appId: String,
    val requestId: String,
    val url: String,
    val method: HttpMethodFilter,
    val requestHeader: JSONObject?,
    val requestBody: JSONObject?,
    val createdAt: Long,
) {
    var statusCode = 0
    var responseBody: JSONObject? = null
    var errorMessage: String? = null
    var startTime = createdAt
    var endTime = 0L
    var responseHeader: JSONObject? = null
    /**
     * Gives one SimpleDateFormat per thread, because that class is not thread-safe.
     */
    val dateFormat: ThreadLocal<SimpleDateFormat> = DateFormatFactory()
    var state = RequestState.REQUESTING

    /** 0 until the response has arrived, then at least 1 ms. */
    val duration: Long get() = if (state == RequestState.COMPLETED) max(1, endTime - startTime) else 0

    companion object
}
