package com.bytedance.applog.devtools

import android.content.SharedPreferences
import android.view.View

/**
 * Selects the clicked tab and remembers its key under "nav_btn" for the next open.
 */
class NavClickListener(
    private val panel: DevToolsPanel,
    private val navMap: MutableMap<String, NavEntry>,
    private val entry: MutableMap.MutableEntry<String, NavEntry>,
    private val editor: SharedPreferences.Editor
) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.selectTab(navMap, entry.key)
        // Saved with apply and read back when the panel opens next.
        editor.putString("nav_btn", entry.key).apply()
    }
}
