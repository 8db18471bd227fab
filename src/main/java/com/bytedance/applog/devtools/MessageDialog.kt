/*
 * Shows in-app dialogs by inflating a dialog layout and adding it to a shared root FrameLayout of
 * the current activity. The companion keeps weak references to that activity and root, a stack of
 * slide controllers and a count of shown dialogs, and derives layout offsets from them.
 * activityRef must be set before any dialog is built, and rootLayout before show, or the view is
 * not attached.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.max

typealias DialogWindow = MessageDialog

/**
 * Each instance registers a DialogSlideController on the shared stack at construction, before show is
 * called.
 */
class MessageDialog(val bindView: FloatingViewItem) {

    companion object DialogHelper {
        @JvmField
        val helper: DialogHelper = this

        val rootRef get() = rootLayout

        /** The y of the sheet's bottom edge: the height of the root layout. */
        val topOffset: Int get() = rootHeight

        /** The part of the root layout hidden under the navigation bar, 0 when there is none. */
        val navigationBarHeight: Int
            get() {
                // Example: a root height of 2000 and a visible frame bottom of 1880 give 120. A
                // frame reaching past the root clamps to 0.
                val root = rootLayout?.get() ?: return 0
                val frame = Rect()
                root.getWindowVisibleDisplayFrame(frame)
                return max(0, root.height - frame.bottom)
            }

        @SuppressLint("StaticFieldLeak")
        var rootLayout: WeakReference<FrameLayout>? = null

        var activityRef: WeakReference<Activity>? = null

        /**
         * Raised by show. Each new controller receives the value current at its construction.
         */
        @Volatile
        var dialogCount = 0

        var dialogStack = LinkedList<DialogSlideController>()

        val statusBarOffset: Int
            get() = if (activityRef == null || rootLayout == null) {
                0
            } else {
                val resources = activityRef!!.get()!!.resources
                val statusBarHeight = resources.getDimensionPixelSize(
                    resources.getIdentifier("status_bar_height", "dimen", "android")
                )
                val window = Rect()
                rootLayout!!.get()!!.getGlobalVisibleRect(window)
                val screenHeight = activityRef!!.get()!!.resources.displayMetrics.heightPixels
                window.bottom - screenHeight - statusBarHeight
            }

        val rootHeight: Int
            get() = if (rootLayout == null) 0 else rootLayout!!.get()!!.measuredHeight

        fun showDialog(
            title: String,
            content: String,
            confirmText: String? = null,
            cancelText: String? = null,
            confirmListener: View.OnClickListener? = null,
            cancelListener: View.OnClickListener? = null,
            extraText: String? = null,
            extraListener: View.OnClickListener? = null
        ): MessageDialog? {
            // Without an activity the constructor could not inflate its view, so nothing is built
            // and null is returned.
            if (MessageDialog.activityRef == null) {
                return null
            }
            val dialog = MessageDialog(
                ConfirmDialogContent(
                    title,
                    content,
                    confirmText,
                    cancelText,
                    confirmListener,
                    cancelListener,
                    extraText,
                    extraListener
                )
            )
            dialog.show()
            return dialog
        }

        fun showDialogFromJson(json: JSONObject?): MessageDialog? {
            if (MessageDialog.activityRef == null) {
                return null
            }
            if (json == null) {
                return null
            }
            val view = JsonPanel(json)
            val dialog = MessageDialog(view)
            dialog.show()
            return dialog
        }
    }

    @SuppressLint("InflateParams")
    val view: View = LayoutInflater.from(activityRef!!.get()).inflate(R.layout.dialog, null)

    val dialogView get() = view

    var holder: DialogSlideController

    val rect: Rect?
        get() = bindView.touchArea

    init {
        holder = DialogSlideController(this, dialogCount)
        dialogStack.add(holder)
    }

    fun show() {

        val parent = view.parent
        if (parent is ViewGroup) {
            // A view can have only one parent, so a dialog shown again is detached before it is
            // re-added.
            parent.removeView(view)
        }

        rootLayout?.get()?.addView(view)
        dialogCount++

        holder.contentLayout.isFocusableInTouchMode = true
        holder.contentLayout.isFocusable = true
        holder.contentLayout.requestFocus()
    }

}
