/*
 * A frame that inflates the placeholder layout into itself and shows the tip, which defaults to
 * "暂无内容", in the layout's text view.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

@SuppressLint("ViewConstructor", "Recycle")
class PlaceholderView(
        context: Context, private val tip: String = "暂无内容"
) : FrameLayout(context) {
    private var textView: TextView

    init {
        inflate(context, R.layout.placeholder, this)
        textView = findViewById(R.id.text)
        // If the tip is empty, the text view keeps whatever text the layout gives it.
        if (tip.isNotEmpty()) {
            textView.text = tip
        }
    }
}
