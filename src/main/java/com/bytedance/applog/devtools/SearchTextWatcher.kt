package com.bytedance.applog.devtools

import android.text.Editable
import android.text.TextWatcher
import org.json.JSONObject

/**
 * Stores each edited search text in the shared DevToolsState and refreshes it, then reports any
 * non-empty query as a devtools_search_event with the text under key. A null Editable does
 * nothing.
 */
class SearchTextWatcher : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        DevToolsState.get().let {
            it.searchText = text
            it.refresh()
        }
        if (text.isNotEmpty()) {
            val event = JSONObject()
            event.put("key", text)
            EventReporter.instance
                ?.onEventV3("devtools_search_event", event)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
