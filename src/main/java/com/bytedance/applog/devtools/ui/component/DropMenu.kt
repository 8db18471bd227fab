/*
 * Drop-down selector made of a text field showing the current value and an arrow. A tap rotates
 * the arrow and opens a PopupMenu over the items given to setItems. Choosing an item writes it
 * into textView and passes it to the select listener, and dismissing the menu turns the arrow
 * back. The initial text can come from the DevTools text attribute.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.DropMenuCallback
import com.bytedance.applog.devtools.PopupMenu
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.StringConsumer

class DropMenu(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  private val items = mutableListOf<String>()
  val textView: TextView
  val arrow: ImageView
  /**
   * Obtained at construction and recycled at the end of init, so it must not be read afterwards.
   */
  @SuppressLint("CustomViewStyleable")
  private val styledAttrs =
    context.obtainStyledAttributes(attrs, R.styleable.DevTools)
  private var selectListener: StringConsumer? = null

  init {
    val root = inflate(context, R.layout.drop_menu, this)
    textView = findViewById(R.id.value)
    arrow = findViewById(R.id.arrow)
    val initialText = styledAttrs.getString(R.styleable.DevTools_text)
    styledAttrs.recycle()
    if (initialText != null) {
      textView.text = initialText
    }
    // The arrow stays at 180 degrees until the menu's onDismiss rotates it back to 0.
    root.setOnClickListener { view: View ->
      arrow.animate().rotation(180f)
      PopupMenu(view, items, object : DropMenuCallback {
        override fun onItemSelected(
          item: String
        ) {
          textView.text = item
          selectListener?.emit(item)
        }

        override fun onDismiss() {
          arrow.animate().rotation(0F)
        }

      }, false)
    }
  }

  fun setItems(data: List<String>) {
    items.clear()
    items.addAll(data)
    // Keeps the shown value valid: with text "b" and data ["a", "c"] it switches to "a". Empty
    // data leaves the text unchanged.
    if (data.isNotEmpty() && (textView.text.isEmpty() || !data.contains(textView.text))) {
      textView.text = data[0]
    }
  }

  fun setOnSelectListener(l: StringConsumer) {
    selectListener = l
  }
}
