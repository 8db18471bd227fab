package com.bytedance.applog.devtools

import android.view.View

/**
 * Confirms clearing the event list: events before the current end are no longer shown, and with
 * AppLogDevTools.removeEventWhenClear they are dropped.
 */
object ClearConfirmListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val state = DevToolsState.get()
        if (AppLogDevTools.removeEventWhenClear) {
            state.events.clear()
            // With the events dropped, the timestamp starts again from zero.
            state.maxTimestamp = 0
        }
        // 0 after a drop; otherwise the old end, which keeps earlier events hidden.
        state.syncOffset = state.events.size
        state.refresh()
    }
}
