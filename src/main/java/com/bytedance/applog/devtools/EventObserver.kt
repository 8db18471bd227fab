/*
 * Asks the fragment's content list to rebind all its rows whenever the observed array changes; the
 * new value itself is never read.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment
import org.json.JSONArray

class EventObserver(private val owner: EventFragment.ContentUpdater) : Observer<JSONArray?> {
    override fun onChanged(t: JSONArray?) {
        owner.fragment.content.adapter?.notifyDataSetChanged()
    }
}
