/*
 * Gives a view a tap handler that shows a small message bubble just above it and then forwards the
 * tap. The popup is built once in the constructor and reused on every click. The root's previous
 * click listener is replaced.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

internal class MessagePopup(private val root: View, private val message: String, private val clickListener: View.OnClickListener?) {
    val popupWindow: PopupWindow

    init {
        val view: View = LayoutInflater.from(root.context).inflate(R.layout.popup_message, null, false)
        val textView = view.findViewById<TextView>(R.id.text)
        textView.text = message
        val popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.setTouchInterceptor(TouchInterceptor)
        // Gives the popup a background without drawing anything visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.popupWindow = popupWindow
        val res = view.resources
        val popupOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, res.displayMetrics)
        root.setOnClickListener {
            val location = IntArray(2)
            root.getLocationOnScreen(location)
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            // The measure call above supplies the popup height for this position. For example,
            // with the root's top at y=800, a popup height of 120 and an offset of 18dp=54px at
            // density 3, the popup lands at y=734 and overlaps the root by the offset.
            popupWindow.showAtLocation(root, Gravity.NO_GRAVITY,
                    location[0], location[1] - view.measuredHeight + popupOffset.toInt())
            clickListener?.onClick(root)
        }
    }
}
