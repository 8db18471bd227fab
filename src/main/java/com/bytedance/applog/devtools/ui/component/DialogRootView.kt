/*
 * Root view of a dialog that forwards its lifecycle and the back key to a DialogListener.
 * Attaching calls onShow, detaching calls onDismiss, and a released back key goes to onBackPressed
 * first. The listener must be set before the view is attached, or onShow is missed.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.DialogListener

class DialogRootView(
    context: Context, attrs: AttributeSet?
) : RelativeLayout(
    context, attrs
) {
    private var listener: DialogListener? = null

    init {
        initFocus()
    }

    /**
     * Taking focus at construction lets key events, including back, reach dispatchKeyEvent.
     */
    private fun initFocus() {
        isFocusableInTouchMode = true
        isFocusable = true
        requestFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release of the back key counts, so one press reaches the listener once. If it
        // returns false, the event falls through to normal dispatch.
        if (isAttachedToWindow && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            val listener = listener
            if (listener != null && listener.onBackPressed()) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val listener = listener
        listener?.onShow()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        // onDismiss fires before the base class handles the detach.
        listener?.onDismiss()
        super.onDetachedFromWindow()
    }

    fun setListener(ls: DialogListener) {
        listener = ls
    }
}
