/*
 * Copies a logged event's JSON to the clipboard when its row's copy button is clicked, then
 * reports devtools_copy_event with the event name if a reporter instance exists.
 */
package com.bytedance.applog.devtools

import android.view.View
import org.json.JSONObject

class CopyClickListener(
    val holder: EventAdapter.EventViewHolder,
    val event: LogEvent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = holder.itemView.context
        EventFilter.copyToClipboard(context, event.json.toString(), "已复制JSON内容")

        EventReporter.instance?.onEventV3("devtools_copy_event", JSONObject().also {
            it.put("event_name", event.eventName)
        })
    }
}
