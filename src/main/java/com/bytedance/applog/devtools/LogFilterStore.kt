/*
 * Keeps every received log in a thread-safe list. Through LiveData, it publishes the logs that
 * pass the current app id, category, level and keyword filters, ordered with TimestampComparator.
 * Callers set the filter fields and then call refresh; addLog appends a log and republishes at
 * once. getInstance creates one shared instance lazily.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.applog.log.LogInfo
import java.util.concurrent.CopyOnWriteArrayList

class LogFilterStore : ViewModel() {
    companion object {
        private var instance: LogFilterStore? = null

        @Synchronized
        fun getInstance(): LogFilterStore {
            if (instance == null) {
                instance = LogFilterStore()
            }
            return instance!!
        }

        fun get() = getInstance()
    }

    val originLogs: CopyOnWriteArrayList<LogInfo> = CopyOnWriteArrayList()
    val filteredLogs: MutableLiveData<MutableList<LogInfo>> = MutableLiveData()
    /**
     * Logs before this index in originLogs are skipped when refreshing; a value of 0 or less means
     * none are skipped.
     */
    var startIndex: Int = 0
    /**
     * -1 disables this filter, and minLevel works the same way.
     */
    var categoryFilter: Int = -1
    var keyword: String = ""
    var minLevel: Int = -1
    var sortOrder: ResultData = ResultData.DESC
    var appIdFilter: String = ""

    fun refresh() = refreshFilteredLogs()

    @Synchronized
    fun refreshFilteredLogs() {
        val filtered = mutableListOf<LogInfo>()
        val logs = if (startIndex > 0) {
            originLogs.subList(startIndex, originLogs.size)
        } else {
            originLogs
        }
        logs.forEach { log ->
            if (!isFiltered(log)) {
                filtered.add(log)
            }
        }

        if (filtered.size > 1) {
            filtered.sortWith(TimestampComparator())
        }

        if (sortOrder == ResultData.DESC) {
            filtered.reverse()
        }

        // postValue hands the list to the main thread. If several lists are posted before it runs,
        // only the last one is delivered.
        filteredLogs.postValue(filtered)
    }

    /**
     * Additions and refreshes are serialized, so the list posted last uses the filters set last.
     */
    @Synchronized
    fun addLog(log: LogInfo) {
        originLogs.add(log)
        refreshFilteredLogs()
    }

    // Returns true when the log does not match the current filters and should be hidden
    fun isFiltered(log: LogInfo): Boolean {
        // A log with a null appId always passes the app id filter.
        if (appIdFilter.isNotEmpty() && log.appId != null && log.appId != appIdFilter) {
            return true
        }

        if (categoryFilter > -1 && log.getCategory() != categoryFilter) {
            return true
        }

        if (minLevel > -1 && log.getLevel() < minLevel) {
            return true
        }

        if (keyword.isNotEmpty()) {
            val logString = log.toString().lowercase(java.util.Locale.getDefault())
            // The keyword is split on single spaces, and every non-empty word must occur in the
            // lowercased log text. For example, "net ERR" keeps a log reading "Network error".
            val keywords = keyword.lowercase(java.util.Locale.getDefault()).split(" ")
            keywords.forEach { k ->
                if (k.isNotEmpty() && !logString.contains(k)) {
                    return true
                }
            }
        }

        return false
    }
}
