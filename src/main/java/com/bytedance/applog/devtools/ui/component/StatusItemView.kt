/*
 * Draws one numbered step of a status checklist: a step badge, a line connecting it to the next
 * step, and a list of detail rows. Styleable attributes set the title, the step number and whether
 * this is the last step. showChecking switches to a running badge with a loading row. showStatus
 * and update replace the rows with check results, and each value's prefix picks the row colour and
 * may turn the badge into a warning or error. showDetails lists entries in pending grey and keeps
 * the running badge.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.LoadingView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.StatusCheckItemView

@SuppressLint("ViewConstructor", "Recycle")
class StatusItemView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    private val stepView: RelativeLayout
    private val stepNumber: TextView
    private val completeIcon: ImageView
    private val dotLine: View
    private val completeLine: View
    private val titleView: TextView
    private val detailLayout: LinearLayout

    /**
     * Set once from the is_last attribute, so a last step never shows either connecting line.
     */
    private var isLast: Boolean = false

    init {
        inflate(context, R.layout.fragment_status_item, this)
        stepView = findViewById(R.id.step_view)
        stepNumber = findViewById(R.id.step_number)
        completeIcon = findViewById(R.id.complete_icon)
        dotLine = findViewById(R.id.dot_line)
        completeLine = findViewById(R.id.complete_line)
        titleView = findViewById(R.id.title)
        detailLayout = findViewById(R.id.detail)

        val attributes = context.obtainStyledAttributes(attr, R.styleable.DevTools)
        val title = attributes.getString(R.styleable.DevTools_title)
        titleView.text = title
        // Falls back to step 1 when the attribute is missing.
        val step = attributes.getInteger(R.styleable.DevTools_step, 1)
        stepNumber.text = step.toString()
        isLast = attributes.getBoolean(R.styleable.DevTools_is_last, false)
        if (isLast) {
            dotLine.visibility = View.GONE
        } else {
            dotLine.visibility = View.VISIBLE
        }
        completeLine.visibility = GONE
    }

    fun showChecking() {
        stepView.setBackgroundResource(R.drawable.status_nav_bg_running)
        stepNumber.visibility = View.VISIBLE
        stepNumber.setTextColor(Color.parseColor("#FFFFFFFF"))
        // Clearing first stops repeated calls from stacking loading rows.
        detailLayout.removeAllViews()
        detailLayout.addView(LoadingView(context, "检测中..."))
    }

    fun showStatus(dict: Map<String, String>) {
        stepView.setBackgroundResource(R.drawable.status_nav_bg_complete)
        stepNumber.visibility = View.GONE
        completeIcon.visibility = View.VISIBLE
        if (!isLast) {
            dotLine.visibility = View.GONE
            completeLine.visibility = View.VISIBLE
            // Only non-last steps swap the dotted line for a solid blue one, and W: or E: entries
            // below recolour it.
            completeLine.setBackgroundColor(Color.parseColor("#1664FF"))
        }
        detailLayout.removeAllViews()
        completeIcon.setImageResource(R.drawable.status_nav_complete_icon)
        // A two-character prefix on each value selects its color and the step's state
        for ((k, v) in dict) {
            // Entries are handled in map order, and each W: or E: entry resets the badge and line
            // colour, so the last such entry wins. For example, {a=E:x, b=W:y} ends with the
            // warning badge while row a stays red.
            if (v.startsWith("W:")) {
                detailLayout.addView(StatusCheckItemView(context, k, v.substring(2), Color.parseColor("#FF7D00")))
                stepView.setBackgroundResource(R.drawable.status_nav_warning_icon)
                completeIcon.visibility = View.GONE
                stepNumber.visibility = View.GONE
                completeLine.setBackgroundColor(Color.parseColor("#FF7D00"))
            } else if (v.startsWith("E:")) {
                detailLayout.addView(StatusCheckItemView(context, k, v.substring(2), Color.parseColor("#F53F3F")))
                stepView.setBackgroundResource(R.drawable.status_nav_error_icon)
                completeIcon.visibility = View.GONE
                stepNumber.visibility = View.GONE
                completeLine.setBackgroundColor(Color.parseColor("#F53F3F"))
            } else if (v.startsWith("L:")) {
                detailLayout.addView(StatusCheckItemView(context, k, v.substring(2), Color.parseColor("#C9CDD4")))
            } else {
                // Values without a known prefix are shown whole in dark text.
                detailLayout.addView(StatusCheckItemView(context, k, v, Color.parseColor("#1D2129")))
            }
        }
    }

    fun update(dict: Map<String, String>) = showStatus(dict)

    fun showDetails(dict: Map<String, String>) {
        showChecking()
        // Drops the loading row that showChecking just added, keeping only its running badge and
        // white step number.
        detailLayout.removeAllViews()
        for ((k, v) in dict) {
            detailLayout.addView(
                StatusCheckItemView(
                    context,
                    k,
                    v.substring(2),
                    Color.parseColor("#C9CDD4")
                )
            )
        }
    }
}
