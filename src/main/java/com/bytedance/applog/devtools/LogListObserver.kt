/*
 * Puts each newly posted filtered log list into the adapter and redraws the whole list.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.log.LogInfo

class LogListObserver(private val adapter: LogListAdapter) :
    Observer<MutableList<LogInfo>> {
    override fun onChanged(value: MutableList<LogInfo>) {
        adapter.logs = value
        adapter.notifyDataSetChanged()
    }
}
