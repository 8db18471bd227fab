/*
 * Moves the one floating entry button into whichever activity resumes, and removes it when that
 * same activity pauses. Resume also starts an orientation tracker and points DialogWindow at the
 * activity and its decor view, and pause undoes both. The holder from FloatingWindowManager
 * carries the state shared between the two callbacks: the button, a weak reference to its parent
 * and the owning activity's hash code.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference

class DevToolsLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /** 横竖屏监听 */
    private var orientationListener: OrientationTracker? = null

    /** The one badge observer; each resume puts it back on, with the current count. */
    private val badgeObserver = BadgeCountObserver(FloatingWindowManager.get())

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // A new tracker is made on every resume; the previous one was disabled and dropped in
        // onActivityPaused.
        orientationListener = OrientationTracker(activity)
        orientationListener?.enable()
        DialogWindow.activityRef = WeakReference(activity)
        DialogWindow.rootLayout = WeakReference(activity.window.decorView as FrameLayout)

        // With the button switched off, only the tracker and dialog wiring above happen.
        if (!AppLogDevTools.floatingButtonVisible) return
        val holder = FloatingWindowManager.get()
        // A leftover button is detached first; if contentRef is null it stays set, and it is
        // replaced only if a content view is found below.
        if (holder.floatingView != null) {
            holder.contentRef?.let {
                it.get()?.removeView(holder.floatingView)
                holder.floatingView = null
                holder.contentRef = null
            }
        }
        // Remembered so that onActivityPaused removes the button only for the activity that added
        // it.
        holder.cachedId = activity.hashCode()
        val contentView = holder.findContentView(activity)
        if (contentView != null) {
            val context = activity.application
            val floatingView = FloatingEntryView(context, null)
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.START or Gravity.BOTTOM
            // Margins are raw pixels, 20 on the left and 500 at the bottom, whatever the screen
            // density.
            lp.setMargins(20, lp.topMargin, lp.rightMargin, 500)
            floatingView.layoutParams = lp
            holder.floatingView = floatingView
            holder.contentRef = WeakReference(contentView)
            contentView.addView(holder.floatingView)
            val state = DevToolsState.get()
            // Removing before observing keeps exactly one registration of the shared observer,
            // however many resumes occur.
            state.filteredEvents.removeObserver(badgeObserver)
            state.filteredEvents.observeForever(badgeObserver)
        }
        FloatingWindowManager.get().floatingView?.setViewListener(ShowDevToolsListener())
    }

    override fun onActivityPaused(activity: Activity) {
        orientationListener?.disable()
        orientationListener = null
        if (AppLogDevTools.floatingButtonVisible) {
            val holder = FloatingWindowManager.get()
            val id: Int? = holder.cachedId
            val self = activity.hashCode()
            if (id != null && id == self && holder.floatingView != null) {
                // 当前 activity 里的悬浮球从父布局移除
                val contentLayout = holder.contentRef?.get()
                if (contentLayout != null) {
                    contentLayout.removeView(holder.floatingView)
                } else {
                    // With the weak parent gone, the content view is looked up again and used only
                    // if the button is still attached.
                    val layout = holder.findContentView(activity)
                    val floatingView = holder.floatingView
                    if (floatingView != null && layout != null && ViewCompat.isAttachedToWindow(floatingView)) {
                        layout.removeView(holder.floatingView)
                    }
                }
                // 置空变量，重置状态
                holder.contentRef = null
                holder.cachedId = null
                holder.floatingView = null
            }
        }
        // Cleared on each pause, so dialogs have no activity to use until the next resume.
        DialogWindow.activityRef?.clear()
        DialogWindow.activityRef = null
        DialogWindow.rootLayout = null
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
