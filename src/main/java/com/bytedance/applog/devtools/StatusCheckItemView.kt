package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Builds one label/value row of the status check list from status_check_item and colors the value
 * text. It has only a code constructor, so it can't be inflated from XML.
 */
@SuppressLint("ViewConstructor", "Recycle")
class StatusCheckItemView : FrameLayout {

    constructor(context: Context, label : String, text : String, textColor : Int) : super(context) {
        inflate(context, R.layout.status_check_item, this)
        val labelView = findViewById<TextView>(R.id.label)
        val textView = findViewById<TextView>(R.id.text)
        labelView.text = label
        textView.text = text
        textView.setTextColor(textColor)
    }
}
