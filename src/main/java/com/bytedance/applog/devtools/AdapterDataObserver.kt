/*
 * Copies each new network record list into the adapter as a mutable list, then redraws all rows.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

class AdapterDataObserver(private val adapter: NetworkAdapter) : Observer<List<NetworkRecord>> {

    override fun onChanged(data: List<NetworkRecord>) {
        adapter.items = data.toMutableList()
        adapter.notifyDataSetChanged()
    }
}
