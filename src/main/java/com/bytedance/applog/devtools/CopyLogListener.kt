package com.bytedance.applog.devtools

import android.view.View

// Copies the given log text when clicked
class CopyLogListener(private val text: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Assumes a dialog activity is registered and still alive; otherwise this throws.
        EventFilter.copyToClipboard(MessageDialog.activityRef!!.get()!!, text, "日志已复制")
    }
}
