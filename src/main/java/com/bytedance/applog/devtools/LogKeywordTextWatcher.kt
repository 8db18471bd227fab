/*
 * Applies the typed search text as the log filter keyword, refreshes the filtered logs, and
 * reports each non-empty keyword as a devtools_search_log event.
 */
package com.bytedance.applog.devtools

import android.text.Editable
import android.text.TextWatcher
import org.json.JSONObject

class LogKeywordTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val keyword = s?.toString() ?: return
        val store = LogFilterStore.getInstance()
        store.keyword = keyword
        store.refreshFilteredLogs()
        // This runs on every text change, so typing "abc" sends three events with a, ab and abc.
        if (keyword.isNotEmpty()) {
            val json = JSONObject()
            json.put("key", keyword)
            EventReporter.api.trackEvent("devtools_search_log", json)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
