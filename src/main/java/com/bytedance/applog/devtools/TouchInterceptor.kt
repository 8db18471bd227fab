package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch interceptor of the popups: lets every touch through, so a focusable popup keeps its own
 * outside-touch dismissal.
 */
object TouchInterceptor : View.OnTouchListener {
    /**
     * The lint check is suppressed because this listener never handles a touch, so no click is
     * performed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?) = false
}
