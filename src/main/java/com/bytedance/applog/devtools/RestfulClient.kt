package com.bytedance.applog.devtools

import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches JSON over HTTP and reports every outcome as an "http_get" event. Use the lazily created
 * shared instance.
 */
class RestfulClient {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestfulClient() }

        val instance by lazyInstance

        /**
         * A key that maps to null still counts as registered: the request is then sent without an
         * Authorization header.
         */
        val credentialsByAppId = mutableMapOf<String, Credentials?>()
    }

    /**
     * Returns the parsed response body only for HTTP 200. Any other status, a thrown error or a
     * body that is not a JSON object gives an empty JSONObject.
     */
    fun httpGet(urlString: String, headers: MutableMap<String, String>?): JSONObject {
        val startTime = System.currentTimeMillis()
        var br: BufferedReader? = null
        try {
            val url = URL(urlString)
            val conn = url.openConnection() as HttpURLConnection
            conn.doOutput = false
            conn.requestMethod = "GET"
            if (!headers.isNullOrEmpty()) {
                headers.forEach { (key, value) ->
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        conn.addRequestProperty(key, value)
                    }
                }
            }

            // Set after the caller's headers, so it replaces any Accept-Encoding the caller
            // passed.
            conn.setRequestProperty("Accept-Encoding", "gzip")

            val code = conn.responseCode
            if (code == 200) {
                val inputStream = conn.inputStream
                // contentEncoding may be null. The equals call then returns false and the plain
                // stream is used.
                br = if ("gzip".equals(conn.contentEncoding, ignoreCase = true)) {
                    val gzipStream = GZIPInputStream(inputStream)
                    BufferedReader(InputStreamReader(gzipStream))
                } else {
                    BufferedReader(InputStreamReader(inputStream))
                }
                // available() only sizes the buffer and may be 0. The whole body is still read
                // line by line.
                val result = StringBuilder(inputStream.available())
                while (true) {
                    br.readLine()?.also {
                        // Every line, including the last, gets a trailing newline.
                        result.append(it).append("\n")
                    } ?: break
                }

                JSONObject().apply {
                    put("status", "success")
                    put("code", code)
                    put("message", "Get http from url: $urlString success with ${result.length} chars")
                    put("duration", System.currentTimeMillis() - startTime)
                    EventReporter.api?.onEventV3(
                        "http_get",
                        this
                    )
                }

                // Parsed after the success event is sent. A non-JSON body throws here, so the
                // catch also sends a "failed" event for the same call.
                return JSONObject(result.toString())
            } else {
                Log.e("RestfulClient", "post failed: $code")

                JSONObject().apply {
                    put("status", "failed")
                    put("code", code)
                    put("message", "Get http from url: $urlString failed")
                    put("duration", System.currentTimeMillis() - startTime)
                    EventReporter.api?.onEventV3(
                        "http_get",
                        this
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e("RestfulClient", "post error", e)

            JSONObject().apply {
                put("status", "failed")
                put("message", "Get http from url: $urlString error: ${e.message}")
                put("duration", System.currentTimeMillis() - startTime)
                EventReporter.api?.onEventV3(
                    "http_get",
                    this
                )
            }
        } finally {
            // br is still null unless a 200 response was reached.
            AuthUtils.closeQuietly(br)
        }
        return JSONObject()
    }

    /**
     * Returns the "data" array from the meta endpoint, or an empty array on any failure or when no
     * credentials are registered.
     */
    fun getAppLogMeta(appId: String, invalidateCache: Boolean): JSONArray {
        JSONObject().apply {
            put("appId", appId)
            put("invalidate_cache", invalidateCache)
            EventReporter.api?.onEventV3(
                "fetch_event_meta",
                this
            )
        }
        val res = if (!credentialsByAppId.contains(appId)) {
            // No access key / secret key registered for this app: report it and use an empty result
            JSONObject().apply {
                put("appId", appId)
                EventReporter.api?.onEventV3(
                    "volcengine_no_ak_sk",
                    this
                )
            }
            JSONObject()
        } else {
            val credentials = credentialsByAppId[appId]

            val url =
                "${System.getProperty("devtools.host", "https://devtools-api.example")}/applogdevtools/openapi/v1/app_log_meta?app_id=${appId}&nc=$invalidateCache&t=tob"
            val params = mutableMapOf("app_id" to appId, "nc" to "$invalidateCache", "t" to "tob")

            val headers = mutableMapOf<String, String>()
            credentials?.also {
                val key = it.accessKey
                val sk = it.secretKey

                // The signature covers the full URL, including its query string, with an empty
                // body. Changing the query means signing again.
                val authorization = VolcEngineAuthUtils.sign(key, sk, "GET", url, "")
                headers["Authorization"] = authorization
            }
            headers["X-Bytefaas-Event-Type"] = "http"
            headers["X-Bytefaas-Function-Id"] = "YOUR_FUNCTION_ID"

            httpGet(url, headers)
        }

        // This "code" comes from the response JSON, not the HTTP status. An empty result gives 0
        // and so an empty array.
        return if (res.optInt("code") == 200) {
            res.optJSONArray("data") ?: JSONArray()
        } else {
            Log.e("RestfulClient", "post failed: $res")

            JSONArray()
        }
    }
}
