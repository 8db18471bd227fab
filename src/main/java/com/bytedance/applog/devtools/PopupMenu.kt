/*
 * Builds a drop-down list of string items under an anchor view and reports the tapped item and the
 * dismissal to a DropMenuCallback. The constructor inflates the content, sets up a wrap-content
 * PopupWindow and fills the rows through populate. It then either opens the window at once or
 * waits for a click on the anchor. Rows are rebuilt from items only when populate runs.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

class PopupMenu(
    val anchorView: View,
    var items: List<String>,
    val listener: DropMenuCallback,
    val clickToShow: Boolean
) {

    private val popupWindow: PopupWindow
    private val menuList: LinearLayout

    /**
     * Each row gets its own instance holding its text, so the callback learns which entry was
     * tapped; reporting runs before dismiss, whose dismissal then triggers onDismiss.
     */
    private class ItemClickListener(
        private val text: String,
        private val menu: PopupMenu
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            menu.listener.onItemSelected(text)
            menu.popupWindow.dismiss()
        }
    }

    private object HoverHighlightListener : View.OnHoverListener {
        override fun onHover(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // Entering hover sets gray and leaving clears it, so only the hovered item is
                // highlighted.
                MotionEvent.ACTION_HOVER_ENTER -> v.setBackgroundColor(Color.GRAY)
                MotionEvent.ACTION_HOVER_EXIT -> v.setBackgroundColor(Color.TRANSPARENT)
            }
            // Returning false leaves the hover event unconsumed, so the view's default hover
            // handling still runs.
            return false
        }

    }

    init {
        val contentView =
            LayoutInflater.from(anchorView.context).inflate(R.layout.popup_menu, null, false)
        menuList = contentView.findViewById(R.id.list)
        // The final true makes the window focusable, so it takes input focus while shown.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.setTouchInterceptor(TouchInterceptor)
        // A transparent drawable lets only the inflated layout's own styling show around the rows.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOnDismissListener {
            listener.onDismiss()
        }

        populate()

        if (clickToShow) {
            anchorView.setOnClickListener {
                popupWindow.showAsDropDown(anchorView, 0, 2)
            }
        } else {
            show()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun populate() {
        // Clearing first makes repeated calls rebuild the rows rather than append duplicates; an
        // empty items list leaves no rows.
        menuList.removeAllViews()
        for (item in items) {
            // Passing menuList as parent with attachToRoot false gives the row the list's layout
            // params, and addView below attaches it.
            val itemView = LayoutInflater.from(anchorView.context).inflate(R.layout.popup_menu_item, menuList, false) as TextView
            itemView.text = item
            itemView.setOnClickListener(ItemClickListener(item, this))
            itemView.setOnHoverListener(HoverHighlightListener)
            menuList.addView(itemView)
        }
    }

    fun show() {
        // Opens 2 pixels below the anchor, the same offset used by the click-to-show path.
        popupWindow.showAsDropDown(anchorView, 0, 2)
    }
}
