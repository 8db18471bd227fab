/*
 * Shows an analytics event's JSON together with counters that summarize how the event matches the
 * EventRules of an app. bindEvent fills the JsonViewer, validates the event name and each key of
 * the event's "params" object, and shows or hides one IconTextView per count. The header button
 * toggles the whole tree between expanded and collapsed, and the caller supplies the close
 * button's action.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.EventRules
import com.bytedance.applog.devtools.LogEvent
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class EventJsonView(
  context: Context, attrs: AttributeSet?
) : FrameLayout(
  context, attrs
) {

  // 第一层的容器
  private val body: View
  private val paramsTotal: IconTextView
  private val lostParamsTotal: IconTextView
  private val newParamsTotal: IconTextView
  private val warnParamsTotal: IconTextView
  private val eventWarningTotal: IconTextView
  private val jsonViewer: JsonViewer
  private val expandCollapseBtn: View
  private val closeBtn: View

  init {
    inflate(context, R.layout.event_json, this)
    body = findViewById(R.id.jsonBody)
    jsonViewer = findViewById(R.id.json_content)
    paramsTotal = findViewById(R.id.params_total)
    warnParamsTotal = findViewById(R.id.warn_params_total)
    newParamsTotal = findViewById(R.id.new_params_total)
    lostParamsTotal = findViewById(R.id.lost_params_total)
    eventWarningTotal = findViewById(R.id.event_warning_total)
    expandCollapseBtn = findViewById(R.id.expand_collapse_btn)
    closeBtn = findViewById(R.id.close_btn)
    expandCollapseBtn.setOnClickListener(object : OnClickListener {
      override fun onClick(v: View) {
        // The icon follows the new state: icon_collapse after collapsing, icon_expand after
        // expanding.
        if (jsonViewer.isExpand) {
          jsonViewer.collapseJsonAll()
          findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.icon_collapse)
        } else {
          jsonViewer.expandJsonAll()
          findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.icon_expand)
        }
      }
    })
  }

  /**
   * Counters start at zero. setNum makes a counter visible again, so a counter hidden by an
   * earlier bind reappears when its count is positive.
   */
  fun bindEvent(appId: String, event: LogEvent) {
    jsonViewer.setEventJson(event.json)
    val rules: EventRules = EventRules.getInstance(appId)
    val eventName: String? = event.eventName
    var paramsTotalCount = 0
    var warnParamsTotalCount = 0
    var newParamsTotalCount = 0
    var lostParamsTotalCount = 0
    // Without an event name no rules are checked: all counts stay 0 and eventWarningTotal keeps
    // its current state.
    if (eventName != null) {
      val warning: String? = rules.validateEventName(eventName)
      if (warning != null && warning.isNotEmpty()) {
        eventWarningTotal.setNum(1)
      } else {
        eventWarningTotal.visibility = GONE
      }
      // Starts as every key the rules expect for this event. Each key present in params is
      // removed, and whatever remains is reported as lost.
      val missingParams: MutableList<String> = rules.getEventKeys(eventName)
        .toMutableList()
      // A missing or non-object params field is treated as empty, so all expected keys count as
      // lost.
      val params = event.json.optJSONObject("params") ?: JSONObject()
      val iterator: Iterator<String> = params.keys()
      while (iterator.hasNext()) {
        val key = iterator.next()
        missingParams.remove(key)
        val warn = rules.validateProperty(eventName, key, params.opt(key))
        ++paramsTotalCount
        // That exact warning text marks a new parameter. Any other non-empty warning counts as a
        // warning, and a null or empty one counts only toward the total. Example: expected keys
        // [a, b, c] and params {a, d}, where d gets the new-parameter warning, give a total of 2,
        // new 1 and lost 2.
        if ("T:新增属性" == warn) {
          ++newParamsTotalCount
        } else if (warn != null && warn.isNotEmpty()) {
          ++warnParamsTotalCount
        }
      }
      lostParamsTotalCount = missingParams.size
    }

    // paramsTotal has no hiding branch, so with zero keys it keeps whatever it showed before.
    if (paramsTotalCount > 0) {
      paramsTotal.setNum(paramsTotalCount)
    }
    if (newParamsTotalCount > 0) {
      newParamsTotal.setNum(newParamsTotalCount)
    } else {
      newParamsTotal.visibility = GONE
    }
    if (warnParamsTotalCount > 0) {
      warnParamsTotal.setNum(warnParamsTotalCount)
    } else {
      warnParamsTotal.visibility = GONE
    }
    if (lostParamsTotalCount > 0) {
      lostParamsTotal.setNum(lostParamsTotalCount)
    } else {
      lostParamsTotal.visibility = GONE
    }
  }

  fun setCloseOnClickListener(l: OnClickListener) {
    closeBtn.setOnClickListener(l)
  }

  /**
   * Single-argument overload that pads only the body's left and right sides, unlike
   * View.setPadding.
   */
  fun setPadding(p: Int) {
    body.setPadding(p, 0, p, 0)
  }
}
