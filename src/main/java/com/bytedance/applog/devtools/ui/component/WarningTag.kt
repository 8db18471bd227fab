/*
 * Wraps the warning_tag layout so callers can set the tag's label through setText or the exposed
 * textView.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class WarningTag(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    val textView: TextView
    init {
        inflate(context, R.layout.warning_tag, this)
        textView = findViewById(R.id.text)
    }

    /**
     * Replaces the whole label and adds no prefix or formatting.
     */
    fun setText(txt: String) {
        textView.text = txt
    }
}
