/*
 * Each change to the search box becomes the network monitor's keyword, and the monitor is
 * refreshed; non-empty text also reports a search event. The other two TextWatcher callbacks do
 * nothing.
 */
package com.bytedance.applog.devtools

import android.text.Editable
import android.text.TextWatcher
import org.json.JSONObject

class NetworkSearchTextWatcher : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // A null editable turns into the text "null" here.
        val text = editable.toString()
        val state = NetworkMonitor.getInstance()
        state.keyword = text
        state.refresh()
        if (text.isNotEmpty()) {
            val properties = JSONObject()
            properties.put("key", text)
            EventReporter.instance?.onEventV3("devtools_search_net", properties)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
