/*
 * A frame that inflates the loading layout into itself and puts the given text into that layout's
 * text view when it is built.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 加载视图
 */
class LoadingView(context: Context, text: String) : FrameLayout(context) {

    init {
        inflate(context, R.layout.loading, this)
        val textView: TextView = findViewById(R.id.text)
        textView.text = text
    }
}
