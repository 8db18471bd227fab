/*
 * Inflates R.layout.blank into itself and sets fixed layout params from the given width and
 * height, either pixel sizes or LayoutParams constants.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

@SuppressLint("ViewConstructor", "Recycle")
class DividerView(context: Context, width: Int, height: Int): FrameLayout(context) {

    init {
        inflate(context, R.layout.blank, this)
        layoutParams = LayoutParams(width, height)
    }

}
