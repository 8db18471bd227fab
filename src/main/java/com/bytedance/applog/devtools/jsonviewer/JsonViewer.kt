/*
 * Renders a JSON value as nested LinearLayouts of monospace TextViews, coloured by kind, and adds
 * rule messages under event lines. show clears the view and the groups, then addNode recurses. An
 * object or array becomes a head line, an indented members box and a closing line; a scalar
 * becomes one line. Each head line, scalar line and members box is tagged with its key (null
 * inside arrays), and markKey and findParamsBox find lines by that tag. expandJsonAll and
 * collapseJsonAll switch all of groups together.
 */
package com.bytedance.applog.devtools.jsonviewer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.applog.devtools.AppSession
import com.bytedance.applog.devtools.EventRules
import com.bytedance.applog.devtools.TipClickListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collapsible tree of a JSON object or array: a tap on an object or array line folds its members.
 * It starts expanded. In event mode the event name and each key of "params" carry the rules'
 * message of the current app ("T:" tip, "W:" warning) on a line of their own.
 */
class JsonViewer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Changed only by expandJsonAll, collapseJsonAll and show. Taps on single heads leave it
     * alone, so it can differ from what is visible.
     */
    var isExpand = true
        private set

    /** Members of every object or array but the outermost, which stays open. */
    private val groups = mutableListOf<LinearLayout>()

    /**
     * The left padding of each members box, which shifts every nesting level right by the same
     * step; tip lines use it too.
     */
    private val indent = dp(12f)

    init {
        orientation = VERTICAL
    }

    fun setJson(json: Any) {
        show(json, null)
    }

    fun setEventJson(json: JSONObject) {
        show(json, EventRules.getInstance(AppSession.currentAppId.value.orEmpty()))
    }

    fun expandJsonAll() {
        groups.forEach { it.visibility = VISIBLE }
        isExpand = true
    }

    fun collapseJsonAll() {
        groups.forEach { it.visibility = GONE }
        isExpand = false
    }

    private fun show(json: Any, rules: EventRules?) {
        // Rebuilds from scratch, so a call after collapseJsonAll shows the new JSON fully open.
        removeAllViews()
        groups.clear()
        isExpand = true
        addNode(this, null, json, true, false)
        if (rules == null || json !is JSONObject) return
        // The rules' messages, found by the lines' keys: the event name, then the params.
        val members = getChildAt(1) as? LinearLayout ?: return
        val event = json.optString("event")
        // Checking has keeps a missing event key from being validated. optString still supplies
        // the name that is passed to validateProperty below.
        if (json.has("event")) markKey(members, "event", rules.validateEventName(event))
        val params = json.optJSONObject("params") ?: return
        // Only the direct children of the top-level box are searched. The params head line is a
        // TextView, so the LinearLayout check skips it.
        val paramsBox = findParamsBox(members) ?: return
        for (key in params.keys()) {
            markKey(paramsBox, key, rules.validateProperty(event, key, params.opt(key)))
        }
    }

    private fun addNode(parent: LinearLayout, key: String?, value: Any?, last: Boolean, nested: Boolean) {
        // Only the last member gets no comma: for {"a":1,"b":2} the lines read "a": 1, and "b": 2.
        val comma = if (last) "" else ","
        if (value is JSONObject || value is JSONArray) {
            val isObject = value is JSONObject
            val head = line(key, if (isObject) "{" else "[", null, "")
            val members = LinearLayout(context)
            members.orientation = VERTICAL
            members.setPadding(indent, 0, 0, 0)
            members.tag = key
            parent.addView(head)
            parent.addView(members)
            parent.addView(line(null, (if (isObject) "}" else "]") + comma, null, ""))
            // The root call passes nested false. Only inner boxes join groups, so collapseJsonAll
            // leaves the top level showing.
            if (nested) groups.add(members)
            head.setOnClickListener {
                // A tap toggles only this head's own box; inner boxes keep their own visibility.
                members.visibility = if (members.visibility == VISIBLE) GONE else VISIBLE
            }
            if (value is JSONObject) {
                // The keys are copied to a list so the index of the last key is known before
                // recursing.
                val keys = value.keys().asSequence().toList()
                keys.forEachIndexed { i, k -> addNode(members, k, value.opt(k), i == keys.size - 1, true) }
            } else if (value is JSONArray) {
                for (i in 0 until value.length()) addNode(members, null, value.opt(i), i == value.length() - 1, true)
            }
        } else {
            parent.addView(line(key, null, value, comma))
        }
    }

    private fun line(key: String?, bracket: String?, value: Any?, suffix: String): TextView {
        val text = SpannableStringBuilder()
        if (key != null) {
            append(text, "\"$key\"", "#CB2634")
            text.append(": ")
        }
        when {
            bracket != null -> text.append(bracket)
            // quote adds the quotes and escapes the contents, so the text a"b shows as "a\"b".
            value is String -> append(text, JSONObject.quote(value), "#009A29")
            value == null || value == JSONObject.NULL -> append(text, "null", "#86909C")
            else -> append(text, value.toString(), "#1664FF")
        }
        text.append(suffix)
        val view = TextView(context)
        view.typeface = Typeface.MONOSPACE
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view.setTextColor(Color.parseColor("#1D2129"))
        view.text = text
        // This tag is how markKey finds the line; array elements and closing lines get a null tag.
        view.tag = key
        return view
    }

    private fun append(text: SpannableStringBuilder, s: String, color: String) {
        val start = text.length
        text.append(s)
        text.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Puts the message under the line of the key in box; an empty message or null marks nothing. */
    private fun markKey(box: LinearLayout, key: String, message: String?) {
        // The first two characters are the prefix that substring drops, so a shorter message has
        // no text to show.
        if (message == null || message.length < 2) return
        for (i in 0 until box.childCount) {
            val child = box.getChildAt(i)
            if (child is TextView && child.tag == key) {
                val tip = TextView(context)
                tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                // A message starting with W: is orange and any other prefix is blue. For W:too
                // long the tip reads too long.
                tip.setTextColor(Color.parseColor(if (message.startsWith("W:")) "#FF7D00" else "#1664FF"))
                tip.text = message.substring(2)
                tip.setPadding(indent, 0, 0, 0)
                tip.setOnClickListener(TipClickListener(this, message))
                // Inserting at i + 1 puts the tip right under the key line. For a key that holds
                // an object, that is above its members box.
                box.addView(tip, i + 1)
                // Only the first line with the key is marked.
                return
            }
        }
    }

    private fun findParamsBox(members: LinearLayout): LinearLayout? {
        for (i in 0 until members.childCount) {
            val child = members.getChildAt(i)
            if (child is LinearLayout && child.tag == "params") return child
        }
        return null
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result: 12dp at density 2.75
     * is 33px.
     */
    private fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics).toInt()
}
