/*
 * On each list change, recomputes the event panel's counters and hands the adapter a fresh copy of
 * the list.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment

internal class EventListObserver(
    private val fragment: EventFragment,
    private val adapter: EventAdapter
) : Observer<List<LogEvent>> {

    override fun onChanged(list: List<LogEvent>) {
        var uploadedNum = 0
        var dbNum = 0
        var paramErrorNum = 0
        list.forEach { logEvent ->
            if (logEvent.progress == EventCategory.UPLOADED) {
                uploadedNum++
            } else if (logEvent.progress >= EventCategory.DB_SAVED) {
                dbNum++
            }
            // 红点角标
            if (logEvent.paramErrorCount > 0) {
                paramErrorNum++
            }
        }
        // This is a mutable copy, so later edits by the adapter do not touch the observed list.
        adapter.events = list.toMutableList()
        adapter.notifyDataSetChanged()
        fragment.totalNum.setNum(list.size)
        fragment.successNum.setNum(uploadedNum)
        fragment.warningNum.setNum(paramErrorNum)
        fragment.dbNum.setNum(dbNum)
    }
}
