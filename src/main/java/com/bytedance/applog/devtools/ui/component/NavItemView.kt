/*
 * Builds a navigation entry from the nav_item layout: it fills the title and icon from DevTools
 * styleable attributes and starts in the unselected look, and applyUnselectedStyle can be called
 * again to restore that look.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class NavItemView(context: Context, attr: AttributeSet?) :
    FrameLayout(context, attr) {

    val titleView: TextView
    val iconView: ImageView

    /**
     * Kept as a field rather than read once, because applyUnselectedStyle reads the unselected
     * icon from it again on every call.
     */
    @SuppressLint("CustomViewStyleable")
    val attributes: TypedArray = context.obtainStyledAttributes(attr, R.styleable.DevTools)

    init {
        inflate(context, R.layout.nav_item, this)
        titleView = findViewById(R.id.text)
        iconView = findViewById(R.id.icon)
        val title = attributes.getString(R.styleable.DevTools_text)
        // A missing text attribute gives an empty title.
        titleView.text = title ?: ""
        applyUnselectedStyle()
    }

    fun applyUnselectedStyle() {
        iconView.setImageDrawable(attributes.getDrawable(R.styleable.DevTools_unselected_icon))
        titleView.setTextColor(Color.parseColor("#86909C"))
    }

}
