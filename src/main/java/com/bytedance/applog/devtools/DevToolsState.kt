/*
 * Holds the DevTools event cache and its filter settings as a process-wide singleton, created
 * lazily by SingletonHolder. addEvent and updateUploadStatus change the cached LogEvent list, and
 * both end by calling refresh. refresh filters the list through isFiltered, sorts it by timestamp
 * and posts the result to filteredEvents. The filter fields are plain vars, so a caller that
 * changes one must call refresh to see the effect.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.applog.devtools.EventNameFilters.PAGE_EVENTS
import com.bytedance.applog.devtools.EventNameFilters.SPECIAL_EVENTS
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class DevToolsState : ViewModel() {

    companion object {
        /**
         * getInstance creates a state only while this is null, so setting it to null makes the
         * next call build a fresh, empty state.
         */
        var instance: DevToolsState? = null
        // 单例
        val holder = SingletonHolder()

        fun get() = holder.getInstance()
    }

    // 静态内部类，主要用于创建单例
    class SingletonHolder {
        /**
         * The lock is on the single holder, so concurrent first calls still create only one
         * instance.
         */
        @Synchronized
        fun getInstance(): DevToolsState {
            if (instance == null) {
                instance = DevToolsState()
            }
            return instance!!
        }

        fun current() = getInstance()
    }

    /**
     * Largest timestamp among appended events; addEvent uses it to tell a status change of a known
     * event from a new event.
     */
    var maxTimestamp: Long = 0L

    /**
     * Copy-on-write lets refresh iterate while other threads add events.
     */
    val events: CopyOnWriteArrayList<LogEvent> = CopyOnWriteArrayList()
    val collectedAppIds: MutableLiveData<List<String>> = MutableLiveData()
    val savedAppIds: MutableLiveData<List<String>> = MutableLiveData()
    val uploadStatuses: MutableLiveData<List<String>> = MutableLiveData()
    val filteredEvents: MutableLiveData<List<LogEvent>> = MutableLiveData()
    val eventTypes: MutableLiveData<List<String>> = MutableLiveData()

    var eventTypeFilter: String = ""
    var searchText: String = ""
    var sortOrder: ResultData = ResultData.DESC
    var searchScope: SearchMode = SearchMode.ALL
    var appIdFilter: String = ""
    /**
     * -1 disables this filter; any other value is compared with the EventCategory ordinal.
     */
    var uploadStatusFilter = -1
    var remoteStatusFilter = -1

    // refresh 时从该下标开始取事件，0 表示取全部
    var syncOffset: Int = 0

    @Synchronized
    fun addEvent(e: LogEvent) {
        // 同 id 且时间戳不超过已见最大值的事件视为已有事件的状态变更，原地更新；否则作为新事件加入。
        // appId 只在原有为空且新值非空时补上，并重新计算 countParamErrors。
        var merged = false
        // Example: with maxTimestamp 100, an event with existing id "7" stamped 90 updates that
        // entry in place. Stamped 120, it is appended as a second entry and maxTimestamp becomes
        // 120.
        if (events.isNotEmpty() && e.timestamp <= maxTimestamp) {
            events.find { it.id == e.id }?.let { existing ->
                existing.progress = e.progress
                existing.json = e.json
                if (existing.appId.isNullOrEmpty()) {
                    val appId = e.appId
                    if (!appId.isNullOrEmpty()) {
                        existing.appId = appId
                        existing.countParamErrors()
                    }
                }
                merged = true
            }
        }
        if (!merged) {
            if (e.timestamp > maxTimestamp) maxTimestamp = e.timestamp
            events.add(e)
        }
        // refresh runs while the lock is still held, so it sees this addition.
        refresh()
    }

    // 返回 true 表示该事件不满足当前筛选条件，需要隐藏
    fun isFiltered(event: LogEvent): Boolean {
        // Events without an appId always pass the id filter.
        if (!event.appId.isNullOrEmpty() && appIdFilter.isNotEmpty() && event.appId != appIdFilter) {
            return true
        }
        if (eventTypeFilter.isNotEmpty()) {
            // These three pseudo-types all require EVENT_V3. _0 excludes SPECIAL_EVENTS, _1 keeps
            // only SPECIAL_EVENTS and _2 keeps only PAGE_EVENTS.
            if (eventTypeFilter == "EVENT_V3_0") {
                if (event.type != "EVENT_V3") {
                    return true
                }
                if (SPECIAL_EVENTS.contains(event.eventName)) {
                    return true
                }
            } else if (eventTypeFilter == "EVENT_V3_1") {
                if (event.type != "EVENT_V3") {
                    return true
                }
                if (!SPECIAL_EVENTS.contains(event.eventName)) {
                    return true
                }
            } else if (eventTypeFilter == "EVENT_V3_2") {
                if (event.type != "EVENT_V3") {
                    return true
                }
                if (!PAGE_EVENTS.contains(event.eventName)) {
                    return true
                }
            } else if (event.type != eventTypeFilter) {
                return true
            }
        }
        if (searchText.isNotEmpty()) {
            val constraint = when (searchScope) {
                // ALL scope matches against the whole JSON text, keys included.
                SearchMode.ALL -> event.json.toString().lowercase(Locale.getDefault())
                // A null eventName becomes "", so any non-empty term hides the event.
                SearchMode.EVENT_NAME -> event.eventName?.lowercase(Locale.getDefault()) ?: ""
            }
            // Every space-separated term must appear. "Click Home" hides an event unless its
            // lowercased text contains both "click" and "home"; empty pieces from double spaces
            // are skipped.
            val constraints = searchText.lowercase(Locale.getDefault()).split(" ")
            for (c in constraints) {
                if (c.isEmpty()) continue
                if (!constraint.contains(c)) {
                    return true
                }
            }
        }
        if (uploadStatusFilter != -1) {
            if (event.progress.ordinal != uploadStatusFilter) {
                return true
            }
        }
        // -1 disables this filter. An event with a null managementStatus never matches.
        if (remoteStatusFilter != -1) {
            if (event.managementStatus == null || event.managementStatus != remoteStatusFilter) {
                return true
            }
        }
        return false
    }

    fun updateUploadStatus(ids: Iterable<String>, status: String) {
        for (event in events) {
            // Kotlin's contains on an Iterable uses the collection's own lookup when given a
            // Collection, such as the HashSet from AppDataRouter.
            if (ids.contains(event.id)) {
                // Any status other than "success" marks the event UPLOAD_FAILED.
                event.progress = if (status == "success")
                    EventCategory.UPLOADED
                else
                    EventCategory.UPLOAD_FAILED
            }
        }
        refresh()
    }

    fun refresh() {
        // A positive syncOffset skips the first syncOffset cached events; subList is a view, not a
        // copy.
        val list = (if (syncOffset > 0) events.subList(syncOffset, events.size) else events).iterator()
        val resultList = ArrayList<LogEvent>()
        while (list.hasNext()) {
            val event = list.next()
            if (!isFiltered(event)) {
                resultList.add(event)
            }
        }
        if (resultList.size > 1) {
            // The sort is ascending and stable, so equal timestamps keep insertion order. DESC
            // then reverses the list, putting the newest first.
            resultList.sortWith(compareBy { it.timestamp })
        }
        if (sortOrder == ResultData.DESC) {
            resultList.reverse()
        }
        // postValue lets refresh run on any thread; observers receive the latest posted list on
        // the main thread.
        filteredEvents.postValue(resultList)
    }
}
