package com.bytedance.applog.devtools

import android.view.View

/**
 * Shows the more-filters panel when the more button expands and hides it when it collapses.
 */
class MoreBtnListener(private val panel: View) {
    fun onExpand() {
        panel.visibility = View.VISIBLE
    }

    fun onCollapse() {
        // GONE, so the hidden panel takes no space.
        panel.visibility = View.GONE
    }
}
