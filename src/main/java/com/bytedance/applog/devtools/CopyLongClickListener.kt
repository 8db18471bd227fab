/*
 * Copies the event's JSON to the clipboard on a long press and returns true, so the long click
 * counts as handled.
 */
package com.bytedance.applog.devtools

import android.view.View

class CopyLongClickListener(
    val holder: EventAdapter.EventViewHolder,
    val event: LogEvent
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val context = holder.itemView.context
        EventFilter.copyToClipboard(context, event.json.toString(), "已复制JSON内容")
        return true
    }
}
