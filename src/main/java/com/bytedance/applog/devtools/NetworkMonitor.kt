/*
 * Keeps captured network requests, filters and orders them by the public filter fields, and posts
 * the result to liveRequests. Callers add a record with addRequest and complete it through
 * onResponse, matched on requestId. onResponse parses the body and, when the URL contains the
 * app_log service path, posts a blocklist to that app's session. A change to a filter field takes
 * effect only at the next refresh, add, response or clear. getInstance supplies a shared instance.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class NetworkMonitor {
    var keyword = ""
    var methodFilter: HttpMethodFilter = HttpMethodFilter.ALL
    var sortOrder: ResultData = ResultData.DESC
    var urlFilter = ""
    var appIdFilter = ""
    /**
     * A copy-on-write list lets refreshList iterate, even when called unsynchronized through
     * refresh, while another thread adds.
     */
    private val requests = CopyOnWriteArrayList<NetworkRecord>()
    /**
     * postValue allows updates from any thread. Rapid posts may be merged, so observers can see
     * only the latest list.
     */
    val liveRequests = MutableLiveData<List<NetworkRecord>>()

    /**
     * Returns true to exclude a record. Each empty filter matches everything. urlFilter and
     * keyword are both case-insensitive substring matches on the URL.
     */
    private fun isFiltered(record: NetworkRecord): Boolean {
        //查找指定appId的
        if (appIdFilter.isNotEmpty() && record.appId != appIdFilter) {
            return true
        }

        //查找指定url的
        if (urlFilter.isNotEmpty() && !record.url.contains(urlFilter, true)) {
            return true
        }

        //查找key
        if (keyword.isNotEmpty() && !record.url.contains(keyword, true)) {
            return true
        }

        //请求类型
        return methodFilter != HttpMethodFilter.ALL && record.method != methodFilter
    }

    @Synchronized
    fun addRequest(record: NetworkRecord) {
        requests.add(record)
        refreshList()
    }

    private fun postBlocklist(appId: String, record: NetworkRecord) {
        // Only responses whose URL contains this path feed the blocklist.
        if (!record.url.contains("/service/2/app_log/")) {
            return
        }

        val res = record.responseBody
        if (res != null) {
            val block = JSONObject()
            if (res.has("blocklist")) {
                val obj = res.optJSONObject("blocklist")!!
                val v1 = obj.optJSONArray("v1")
                val v3 = obj.optJSONArray("v3")
                // Missing or empty v1 and v3 arrays are left out, so a response without a
                // blocklist posts an empty object that replaces any earlier value.
                if (v1 != null && v1.length() > 0) {
                    block.put("禁用V1事件", v1)
                }
                if (v3 != null && v3.length() > 0) {
                    block.put("禁用V3事件", v3)
                }
            }
            AppSession.getOrCreate(appId).blocklistLiveData.postValue(block)
        }
    }

    /**
     * Synchronized with addRequest and clear, so completing a record does not interleave with list
     * changes.
     */
    @Synchronized
    fun onResponse(appId: String, reqId: String, code: Int, text: String?, responseBytes: ByteArray?, headers: JSONObject?, time: Long) {
        // A response with no matching request id is dropped, and no refresh is posted.
        val record = requests.firstOrNull { it.requestId == reqId }

        record?.let {
            /**
             * The response code, time and headers complete the record.
             */
            it.statusCode = code
            it.endTime = time
            it.responseHeader = headers
            it.state = RequestState.COMPLETED

            /**
             * Code -1 marks a failed request, and text then holds its error message.
             */
            if (code == -1) {
                record.errorMessage = text ?: "未知错误"
            } else {
                try {
                    // Body sources in order: text as JSON, then the bytes decrypted with the key
                    // and iv from the request body, then the raw bytes as JSON. Parse or decrypt
                    // errors are printed and leave responseBody unchanged.
                    if (!text.isNullOrEmpty()) {
                        record.responseBody = JSONObject(text)
                    } else if (responseBytes != null) {
                        val requestBody = record.requestBody
                        if (requestBody != null && requestBody.has("key") && requestBody.has("iv")) {
                            val key = requestBody.optString("key")
                            val iv = requestBody.optString("iv")
                            val bytes = EventFilter.decryptAes(responseBytes, key, iv)
                            if (bytes != null) {
                                record.responseBody = JSONObject(String(bytes))
                            }
                        } else {
                            record.responseBody = JSONObject(String(responseBytes))
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            /**
             * The refresh is posted after all fields are set, so observers see the record
             * completed. The blocklist is posted last.
             */
            refreshList()
            postBlocklist(appId, record)
        }
    }

    @Synchronized
    fun clear() {
        requests.clear()
        refreshList()
    }

    fun refresh() = refreshList()

    private fun refreshList() {
        val res = mutableListOf<NetworkRecord>()
        for (item in requests) {
            if (!isFiltered(item)) {
                res.add(item)
            }
        }
        // Matching records are sorted by RequestComparator, then reversed when sortOrder is DESC.
        if (res.size > 1) {
            res.sortWith(RequestComparator())
        }
        if (sortOrder == ResultData.DESC) {
            res.reverse()
        }
        liveRequests.postValue(res)
    }

    companion object {
        private var instance: NetworkMonitor? = null

        /**
         * Synchronized so concurrent first calls still create only one monitor.
         */
        @Synchronized
        fun getInstance(): NetworkMonitor {
            if (instance == null) {
                instance = NetworkMonitor()
            }
            return instance!!
        }
    }
}
