/*
 * Shows an ascending/descending sort toggle and reports order changes to an optional
 * ResultCallback. The order field and the icon are kept in step. Taps and applyOrder flip both and
 * notify the listener, while setOrder sets both without notifying. Before setListener is called,
 * changes still happen but nothing is told.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ResultCallback
import com.bytedance.applog.devtools.ResultData

@SuppressLint("ViewConstructor", "Recycle")
class SortBtn(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    private val iconView: ImageView

    private var order: ResultData = ResultData.ASC
    private var listener: ResultCallback? = null

    init {
        val view = inflate(context, R.layout.sort_btn, this)
        iconView = view.findViewById(R.id.btn)
        // Each tap flips the order and passes the new one to the listener if one is set. For
        // example, ASC becomes DESC with the descending icon.
        iconView.setOnClickListener {
            if (order == ResultData.ASC) {
                iconView.setImageResource(R.drawable.sort_desc_icon)
                order = ResultData.DESC
                listener?.onResult(order)
            } else {
                iconView.setImageResource(R.drawable.sort_asc_icon)
                order = ResultData.ASC
                listener?.onResult(order)
            }
        }
    }

    /**
     * Treats s as the current order and moves to the other one, as a tap would. Passing ASC leaves
     * the button on DESC and notifies the listener with DESC.
     */
    fun applyOrder(s: ResultData) {
        when (s) {
            ResultData.ASC -> {
                iconView.setImageResource(R.drawable.sort_desc_icon)
                order = ResultData.DESC
                listener?.onResult(order)
            }
            ResultData.DESC -> {
                iconView.setImageResource(R.drawable.sort_asc_icon)
                order = ResultData.ASC
                listener?.onResult(order)
            }
        }
    }

    /**
     * Shows the given order without notifying the listener.
     */
    fun setOrder(o: ResultData) {
        order = o
        iconView.setImageResource(if (o == ResultData.DESC) R.drawable.sort_desc_icon else R.drawable.sort_asc_icon)
    }

    fun setListener(l: ResultCallback) {
        listener = l
    }
}
