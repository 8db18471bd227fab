/*
 * Compound view of an icon, a label and an optional number, configured either from DevTools XML
 * attributes or through the secondary constructor. The number stays as the layout sets it until a
 * num value is given, which also makes it visible. setNum instead makes the whole view visible,
 * which undoes a GONE set by a caller.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class IconTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  val icon: ImageView
  private val textView: TextView
  var text: CharSequence
    get() = textView.text
    set(value) { textView.text = value }
  val num: TextView

  init {
    inflate(context, R.layout.icon_text, this)
    icon = findViewById(R.id.icon)
    textView = findViewById(R.id.text)
    num = findViewById(R.id.num)
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
    val initialText = typedArray.getString(R.styleable.DevTools_text)
    if (initialText != null) textView.text = initialText
    val iconAttr = R.styleable.DevTools_text_icon
    // The attribute is checked as a string first, so the drawable is loaded only when one was
    // given.
    if (typedArray.getString(iconAttr) != null) icon.setImageDrawable(typedArray.getDrawable(iconAttr))
    val initialNum = typedArray.getString(R.styleable.DevTools_num)
    if (initialNum != null) {
      num.text = typedArray.getString(R.styleable.DevTools_num)
      num.visibility = VISIBLE
    }
    // Defaults to #333333 when num_color is absent.
    num.setTextColor(
      typedArray.getColor(
        R.styleable.DevTools_num_color,
        Color.parseColor("#333333")
      )
    )
    typedArray.recycle()
  }

  /**
   * Passes null attributes, so init applies only its defaults before the text, icon and number are
   * set here. An empty num leaves the number untouched.
   */
  constructor(context: Context, icon: Int, text: String, num: String) : this(
    context,
    null
  ) {
    this.text = text
    this.icon.setImageResource(icon)
    if (num.isNotEmpty()) {
      this.num.text = num
      this.num.visibility = VISIBLE
    }
  }

  /**
   * Shows the count and makes this whole view visible, not only the number field.
   */
  fun setNum(num: Int) {
    this.num.text = num.toString()
    visibility = VISIBLE
  }

  fun setText(text: String) {
    this.text = text
  }

  fun setTextColor(color: Int) {
    textView.setTextColor(color)
  }
}
