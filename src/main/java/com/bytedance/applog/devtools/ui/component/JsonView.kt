/*
 * Card that displays JSON through a JsonViewer, with a button that expands or collapses the whole
 * tree and a close button whose action the caller supplies. showJson picks the event rendering or
 * the generic one and can hide both buttons. setEventJson and setJson are shorthands that keep the
 * buttons. The padding and background setters act on the inner body rather than on this view.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class JsonView(context: Context, attrs: AttributeSet?) :
  FrameLayout(
    context, attrs
  ) {

  private val body: View
  private val jsonViewer: JsonViewer
  private val expandCollapseBtn: View
  private val closeBtn: View

  init {
    inflate(context, R.layout.json, this)
    body = findViewById(R.id.jsonBody)
    jsonViewer = findViewById(R.id.json_content)
    expandCollapseBtn = findViewById(R.id.expand_collapse_btn)
    closeBtn = findViewById(R.id.close_btn)
    expandCollapseBtn.setOnClickListener(object : OnClickListener {
      override fun onClick(v: View?) {
        // Toggles from the viewer's current state and sets the icon to match the new one.
        if (jsonViewer.isExpand) {
          jsonViewer.collapseJsonAll()
          val iconImageView: ImageView = findViewById(R.id.expand_collapse_btn_icon)
          iconImageView.setImageResource(R.drawable.icon_collapse)
        } else {
          jsonViewer.expandJsonAll()
          val iconImageView: ImageView = findViewById(R.id.expand_collapse_btn_icon)
          iconImageView.setImageResource(R.drawable.icon_expand)
        }
      }
    })
  }

  fun showJson(json: Any, isEvent: Boolean, noBtns: Boolean) {
    // Event rendering needs a JSONObject. Any other value goes through setJson, even when isEvent
    // is true.
    if (isEvent && json is JSONObject) {
      jsonViewer.setEventJson(json)
    } else {
      jsonViewer.setJson(json)
    }

    // Buttons are only ever hidden here; a later call with noBtns false does not show them again.
    if (noBtns) {
      expandCollapseBtn.visibility = GONE
      closeBtn.visibility = GONE
    }
  }

  fun setCloseOnClickListener(l: OnClickListener) {
    closeBtn.setOnClickListener(l)
  }

  fun setEventJson(json: Any) {
    showJson(json, true, false)
  }

  fun setJson(json: Any) {
    showJson(json, false, false)
  }

  fun setJsonBackground(bg: Int) {
    body.setBackgroundResource(bg)
  }

  /**
   * Overload that pads all four sides of the body with the same value.
   */
  fun setPadding(p: Int) {
    body.setPadding(p, p, p, p)
  }

  /**
   * Clears horizontal padding while setting the top and bottom.
   */
  fun setPaddingVertical(p: Int) {
    body.setPadding(0, p, 0, p)
  }
}
