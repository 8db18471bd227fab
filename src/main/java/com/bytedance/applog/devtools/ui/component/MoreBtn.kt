/*
 * Toggle button whose icon turns to 90 degrees on the first tap and back to 0 on the next, calling
 * onExpand or onCollapse on the listener each time. The angle field holds the current state. When
 * the listener is null, only the icon turns.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.MoreBtnListener
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
internal class MoreBtn(context: Context, attrs: AttributeSet?) :
  FrameLayout(
    context, attrs
  ) {

  private var listener: MoreBtnListener? = null

  init {
    val view = inflate(context, R.layout.more_btn, this)
    val iconView = view.findViewById<ImageView>(R.id.btn_icon)
    view.setOnClickListener(object : OnClickListener {
      override fun onClick(v: View?) {
        // angle is read at click time, after construction, so its initializer below has already
        // run.
        if (angle > 0f) {
          iconView.animate().rotation(0F)
          listener?.onCollapse()
          angle = 0f
        } else {
          iconView.animate().rotation(90F)
          listener?.onExpand()
          angle = 90f
        }
      }
    })
  }

  /**
   * 0 means collapsed and 90 means expanded; only the click handler changes it.
   */
  private var angle = 0f

  fun setListener(ls: MoreBtnListener) {
    listener = ls
  }
}
