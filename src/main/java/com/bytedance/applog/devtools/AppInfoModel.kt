/*
 * Builds a collapsible card with a title row, a copy button and a content area, and binds the
 * content to an optional LiveData source. Tapping the title row toggles the content and divider
 * and rotates the arrow. The copy button copies text taken from a Labeled provider. Entries go
 * through addView, which drops the placeholder when the first real child arrives, and resetContent
 * puts the placeholder back. LiveData observation follows window attachment, so observe may be
 * called before or after the card is attached.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

@SuppressLint("ViewConstructor", "Recycle")
class AppInfoModel<T>(context: Context, title: String) : FrameLayout(context) {
    private val titleTv: TextView
    private val divider: View
    private val copyButton: ImageView
    private val titleLayout: LinearLayout
    private val arrowView: ImageView

    private val contentLayout: LinearLayout

    private var liveData: LiveData<T>? = null
    private var observer: Observer<in T>? = null

    private var copyProvider: Labeled? = null
    /**
     * False while the content area holds only the placeholder; the first addView clears it and
     * sets this true.
     */
    private var hasContent = false

    init {
        inflate(context, R.layout.config_card, this)

        titleTv = findViewById(R.id.title)
        copyButton = findViewById(R.id.copy_btn)
        divider = findViewById(R.id.divider)
        titleLayout = findViewById(R.id.l_title)
        arrowView = findViewById(R.id.arrow)

        titleTv.text = title

        contentLayout = findViewById(R.id.content)

        // The content area's visibility is the toggle state: if it is visible the card collapses,
        // otherwise it expands.
        titleLayout.setOnClickListener {
            if (contentLayout.visibility == VISIBLE) {
                contentLayout.visibility = GONE
                divider.visibility = GONE
                arrowView.animate().rotation(0f)
            } else {
                expand()
            }
        }

        copyButton.setOnClickListener { _ ->
            copyProvider?.let  {
                val text = it.text()
                // Empty text is skipped, so the clipboard is left unchanged.
                if (text.isNotEmpty()) {
                    EventFilter.copyToClipboard(context, text, "内容已复制~")
                }
            }
        }
    }

    fun resetContent() {
        hasContent = false

        contentLayout.removeAllViews()
        // The placeholder is added to contentLayout directly, not through the overridden addView,
        // so hasContent stays false and the next entry replaces it.
        contentLayout.addView(PlaceholderView(context))
    }

    override fun addView(child: View) {
        if (!hasContent) {
            contentLayout.removeAllViews()
            hasContent = true
        }

        contentLayout.addView(child)
    }

    fun reset() = resetContent()

    fun itemFor(label: String) = addEntry(label)

    fun addEntry(label: String): InfoItem {
        val item = InfoItem(context, label)
        addView(item)
        return item
    }

    /**
     * Stores the pair; observation runs while attached, from now on when already attached.
     */
    fun observe(liveData: LiveData<T>?, observer: Observer<in T>) {
        this.liveData = liveData
        this.observer = observer
        if (isAttachedToWindow) liveData?.observeForever(observer)
    }

    fun expand() {
        contentLayout.visibility = VISIBLE
        divider.visibility = VISIBLE
        arrowView.animate().rotation(90f)
    }

    /**
     * Subscribes on every attach, so an observer stored by observe before attachment starts
     * receiving values; onDetachedFromWindow removes it again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        observer?.let {
            liveData?.observeForever(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        observer?.let {
            liveData?.removeObserver(it)
        }
    }

    /**
     * Clears only the content area and keeps the title row; hasContent is not reset, so later
     * entries are appended without another clear.
     */
    override fun removeAllViews() {
        contentLayout.removeAllViews()
    }

    fun setListener(l: Labeled) {
        copyProvider = l
        copyButton.visibility = VISIBLE
    }

}
