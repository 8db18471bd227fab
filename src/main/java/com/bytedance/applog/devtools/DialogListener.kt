package com.bytedance.applog.devtools

/**
 * Callbacks of a dialog's root view: attached, BACK released (true when handled), detached.
 */
interface DialogListener {
    fun onShow()

    /**
     * Return true when the back press was handled.
     */
    fun onBackPressed(): Boolean

    fun onDismiss()
}
