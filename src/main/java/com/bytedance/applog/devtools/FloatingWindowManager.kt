/*
 * Process-wide holder for the floating entry view and a weak reference to a content frame, reached
 * through get, which lazily creates one shared instance.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.widget.FrameLayout
import java.lang.ref.WeakReference

internal class FloatingWindowManager {

    var contentRef: WeakReference<FrameLayout>? = null

    @JvmField
    var floatingView: FloatingEntryView? = null
    var cachedId: Int? = null

    fun findContentView(activity: Activity): FrameLayout? {
        // Returns the activity's android.R.id.content frame, or null after printing the stack
        // trace of any error.
        return try {
            activity.window.decorView.findViewById(android.R.id.content)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    companion object {
        private var instance: FloatingWindowManager? = null
        val holder = InstanceHolder()

        fun get() = holder.getInstance()
    }

    internal class InstanceHolder {
        /**
         * Synchronized so concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): FloatingWindowManager {
            if (instance == null) {
                instance = FloatingWindowManager()
            }
            return instance!!
        }
    }
}
