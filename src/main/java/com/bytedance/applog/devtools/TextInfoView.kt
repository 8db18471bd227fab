package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Shows a labeled text row with a copy button and can follow a LiveData while it is attached to a
 * window.
 */
@SuppressLint("ViewConstructor")
class TextInfoView<T> : FrameLayout {
    /**
     * The copy button copies the text shown at the time of the click.
     */
    constructor(context: Context, labelValue: String, textValue: String = "") : super(context) {
        inflate(context, R.layout.text_info_item, this)
        labelView = findViewById(R.id.label)
        labelView.text = labelValue
        textView = findViewById(R.id.text)
        val copyBtn = findViewById<ImageView>(R.id.copy_btn)
        copyBtn.setOnClickListener { EventFilter.copyToClipboard(context, textView.text.toString(), "${labelValue}已复制") }
    }

    private lateinit var labelView: TextView
    private lateinit var textView: TextView
    private var observer: Observer<T>? = null
    private var liveData: LiveData<T>? = null

    /**
     * Only stores the pair; the observer is registered on the next attach, so this should be
     * called before the view is attached.
     */
    fun observe(liveData: LiveData<T>?, o: Observer<T>) {
        this.liveData = liveData
        this.observer = o
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever ignores lifecycle owners, so the matching removeObserver on detach is
        // what stops updates to this view.
        observer?.let { oldObserver ->liveData?.observeForever(oldObserver) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observer?.let { oldObserver ->liveData?.removeObserver(oldObserver) }
    }

    fun setText(s: String) {
        // textView is always set by the constructor, so this can be called any time after
        // construction.
        textView.text = s
    }
}
