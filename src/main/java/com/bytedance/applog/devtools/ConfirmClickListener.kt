package com.bytedance.applog.devtools

import android.view.View

/**
 * Confirms clearing the log list: logs before the current end are no longer shown, and with
 * AppLogDevTools.removeLogWhenClear they are dropped.
 */
object ConfirmClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val store = LogFilterStore.getInstance()
        if (AppLogDevTools.removeLogWhenClear) {
            store.originLogs.clear()
        }
        // 0 after a drop; otherwise the old end, which keeps earlier logs hidden.
        store.startIndex = store.originLogs.size
        store.refreshFilteredLogs()
    }
}
