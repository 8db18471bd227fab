/*
 * A labelled row view that shows a value either as plain text or as a JSON tree. Its copy button
 * puts that value on the clipboard. The label comes from XML attributes when the view is inflated
 * from a layout, or from the secondary constructor after init has run. setText and setJson record
 * what they show in boundValue, and the copy button reads it from there.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("ViewConstructor", "Recycle", "CustomViewStyleable")
class InfoItem constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val contentLayout: LinearLayout
    private val tipView: TextView
    private val labelView: TextView
    private val textView: TextView
    private val checkLayout: RelativeLayout
    private val checkIcon: ImageView
    private val checkText: TextView
    /**
     * Padding added above and below JSON views: 12 dp converted with the screen density, so 36 px
     * at density 3.
     */
    private val padding: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        resources.displayMetrics
    )

    private var label: String = ""
    /**
     * The value copied by the copy button, as its toString, or an empty string when null.
     */
    var boundValue: Any? = null

    /** The boolean shown by the toggle look. */
    var checked = false
    val toggleContainer get() = checkLayout
    val jsonContainer get() = textView
    val valueView get() = checkText
    val iconView get() = checkIcon

    init {
        inflate(context, R.layout.config_info_item, this)

        contentLayout = findViewById(R.id.content)
        tipView = findViewById(R.id.tip)
        labelView = findViewById(R.id.label)
        textView = findViewById(R.id.text)
        checkLayout = findViewById(R.id.check)
        checkIcon = findViewById(R.id.check_icon)
        checkText = findViewById(R.id.check_text)

        // Reads the label and the initial text from the DevTools styleable attributes. A
        // text_value attribute goes through setText, which also hides the toggle layout.
        if (label.isEmpty()) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
            label = array.getString(R.styleable.DevTools_label) ?: ""
            array.getString(R.styleable.DevTools_text_value)?.also {
                setText(it)
            }
            array.recycle()
        }

        labelView.text = label

        findViewById<ImageView>(R.id.copy_btn).setOnClickListener {
            var textToCopy = ""
            if (boundValue != null) {
                textToCopy = boundValue!!.toString()
            }
            EventFilter.copyToClipboard(context, textToCopy, "${label}已复制")
        }
    }

    /**
     * The primary constructor runs first with no attributes, then this label replaces the one read
     * there, so the copy toast also uses this label.
     */
    constructor(context: Context, labelValue: String) : this(context, null) {
        this.label = labelValue
        labelView.text = labelValue
    }

    /**
     * Values that are not JSON fall back to setText. For JSON, the text view is cleared and a new
     * JsonView is appended on each call, so repeated calls stack several trees.
     */
    fun setJson(obj: Any) {
        if (obj !is JSONObject && obj !is JSONArray) {
            setText(obj.toString())
            return
        }
        textView.visibility = VISIBLE
        textView.text = ""
        val jsonView = JsonView(context, null)
        jsonView.showJson(obj, false, true)
        jsonView.setPaddingVertical(padding.toInt())
        contentLayout.addView(jsonView)
        boundValue = obj
    }

    fun setText(text: String) {
        textView.text = text
        textView.visibility = VISIBLE
        checkLayout.visibility = GONE
        boundValue = text
    }

    /**
     * Shows the tip in parentheses, so "beta" is displayed as "(beta)".
     */
    fun setTip(tip: String) {
        tipView.visibility = VISIBLE
        tipView.text = "($tip)"
    }
}
