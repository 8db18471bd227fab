/*
 * Runs one stacked dialog's slide-in and slide-out. On construction it finds the root and content
 * views, clears the background, sets the content padding and registers a root listener; on the
 * show event that listener attaches the bound content view and places it at the helper's top
 * offset. Root clicks, back presses and dismiss() all end in hide(), and the shown flag lets
 * hide() run only once per show. hide() animates for 300 ms and, after 300 ms, removes the dialog
 * view, decrements the shared dialogCount, moves focus within the shared dialogStack and may
 * remove this dialog from it.
 */
package com.bytedance.applog.devtools

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bytedance.applog.devtools.ui.component.DialogContentView
import com.bytedance.applog.devtools.ui.component.DialogRootView
import kotlin.math.roundToInt

class DialogSlideController(dialog: DialogWindow, level: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    val dialog: DialogWindow
    lateinit var boxRoot: DialogRootView
    var shown = false
    lateinit var content: DialogContentView

    init {
        boxRoot = dialog.dialogView.findViewById(R.id.box_root)
        content = dialog.dialogView.findViewById(R.id.content)
        this.dialog = dialog
        setBackgroundAlpha(boxRoot, 0f)
        // The value grows with stacking depth: level 2 gives 60.
        content.topLess = 30 * level
        boxRoot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hide()
            }
        })
        val padding = Rect(
            content.paddingLeft,
            content.paddingTop,
            content.paddingRight,
            content.paddingBottom
        )
        // Each side of dialog.rect that is zero or more replaces the content's own padding, and a
        // negative side keeps it; rect (-1, 20, -1, 0) replaces only top and bottom.
        val dialogRect = dialog.rect
        if (dialogRect != null) {
            if (dialogRect.left >= 0) {
                padding.left = dialogRect.left
            }
            if (dialogRect.top >= 0) {
                padding.top = dialogRect.top
            }
            if (dialogRect.right >= 0) {
                padding.right = dialogRect.right
            }
            if (dialogRect.bottom >= 0) {
                padding.bottom = dialogRect.bottom
            }
        }

        val bottomBar = DialogWindow.helper.navigationBarHeight
        // The navigation bar height is added to the bottom padding; a height of 0 or less leaves
        // the padding as computed.
        if (bottomBar > 0) {
            content.setPadding(padding.left, padding.top, padding.right, padding.bottom + bottomBar)
        } else {
            content.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }
        boxRoot.setListener(object : DialogListener {
            override fun onShow() {
                shown = true
                boxRoot.visibility = View.VISIBLE

                val contentHolder = dialog.bindView
                if (contentHolder.view != null) {
                    val contentView = contentHolder.view!!
                    // attach the content view only if it is not already inside the container
                    if (contentView.parent != content) {
                        // An Android view can have only one parent, and addView throws if it
                        // already has one, so the view is detached first.
                        if (contentView.parent != null) {
                            val parent = contentView.parent as ViewGroup
                            parent.removeView(contentView)
                        }
                        // Binding happens only when the view is newly attached, so showing again
                        // with the view already in content does not bind it again.
                        contentHolder.bindContent(dialog, contentHolder.view!!)
                        content.addView(contentView)
                    }
                }
                val y = DialogWindow.helper.topOffset
                content.y = y.toFloat()
                // The offset is applied at once and also queued as a ContentOffsetTask on the
                // content's message queue.
                content.post(ContentOffsetTask(this@DialogSlideController, y.toFloat()))
            }

            override fun onBackPressed(): Boolean {
                // The back press is consumed only while shown; returning false leaves it to the
                // caller.
                if (shown) {
                    hide()
                    return true
                }
                return false
            }

            override fun onDismiss() {
            }
        })
        alignContent()
    }

    fun dismiss() = hide()

    val contentLayout get() = content

    val contentView get() = content

    fun setBackgroundAlpha(view: View, alpha: Float) {
        // mutate() keeps the alpha change from reaching other users of the same drawable state;
        // the background must not be null. An alpha of 0.5 gives 127.5, rounded to 128.
        val drawable = view.background.mutate()
        drawable.alpha = (255 * alpha).roundToInt()
    }

    /**
     * Called at the end of init, so the content sits at the top offset before any show event.
     */
    fun alignContent() {
        val offset = DialogWindow.helper.topOffset
        content.y = offset.toFloat()
        content.post(ContentOffsetTask(this@DialogSlideController, offset.toFloat()))
    }

    fun hide() {
        // A second tap while the slide-out runs finds the dialog hidden already.
        if (!shown) return
        shown = false
        // slide the content down and fade the background out
        val top = ObjectAnimator.ofFloat(
            content,
            "y",
            content.y,
            boxRoot.height.toFloat()
        )
        // The content slides from its current y to boxRoot.height, just past the root's bottom
        // edge, in 300 ms, the same time as the fade and the delayed cleanup.
        top.duration = 300
        top.start()
        val alpha =
            ValueAnimator.ofFloat(1f, 0f)
        alpha.duration = 300
        alpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alphaValue = animation.animatedValue as Float
                setBackgroundAlpha(boxRoot, alphaValue)
                // The root becomes GONE only when the fade reaches exactly 0, the animator's end
                // value.
                if (alphaValue == 0f) {
                    boxRoot.visibility = View.GONE
                }
            }
        })
        alpha.start()
        // Cleanup waits the same 300 ms as the animations, so the view is removed after it has
        // slid out.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                DialogWindow.dialogCount--
                // remove the dialog view from its parent
                val dropView = dialog.dialogView
                val parent = dropView.parent
                if (parent is ViewGroup) {
                    parent.removeView(dropView)
                } else {
                    // A view without a parent is removed through the shared root reference; the !!
                    // throws if that root has been collected.
                    if (DialogWindow.rootRef == null) {
                        return
                    }
                    val root = DialogWindow.rootRef!!.get()!!
                    root.removeView(dropView)
                }
                // give focus back to the previous dialog
                val index = DialogWindow.dialogStack.indexOf(dialog.holder)
                // An index above 0 means a dialog lies below this one: at index 3, entry 2 takes
                // focus. At 0 or -1, focus does not move.
                if (index > 0) {
                    val prev = DialogWindow.dialogStack[index - 1].boxRoot
                    prev.isFocusableInTouchMode = true
                    prev.isFocusable = true
                    prev.requestFocus()
                }
                // Only a cancelable dialog is removed from the stack.
                if (dialog.bindView.isCancelable && index >= 0) {
                    DialogWindow.dialogStack.removeAt(index)
                }
            }
        }, 300)
        // The listener is removed by both the current and the older method name.
        content.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        content.getViewTreeObserver().removeGlobalOnLayoutListener(this)
        // onDismiss runs at once, before the delayed view removal.
        dialog.bindView.onDismiss()
    }

    override fun onGlobalLayout() {
        val offset = DialogWindow.helper.topOffset
        // The content's bottom edge is placed at the top offset: offset 100 and height 400 give y
        // = -300.
        content.y = (offset - content.height).toFloat()
    }
}
