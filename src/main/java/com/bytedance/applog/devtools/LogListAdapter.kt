/*
 * Shows log entries in a RecyclerView, one row each with message, time and a level label colored
 * by severity. Tapping a row opens a detail dialog with the full text and any stack trace. The
 * dialog has a copy button, and a JSON viewer when the text holds a parseable JSON object. The tap
 * is then reported as an analytics event.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.log.LogInfo
import org.json.JSONObject

class LogListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view: View = itemView
        var messageView: TextView = itemView.findViewById(R.id.message)
        var timeView: TextView = itemView.findViewById(R.id.time)
        var levelView: TextView = itemView.findViewById(R.id.level)
    }

    /**
     * Backing list read directly by position. Nothing here notifies the adapter, so callers that
     * change the list must do so themselves.
     */
    var logs = mutableListOf<LogInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LogViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_log_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return logs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val logInfo = logs[position]
        // The cast holds because onCreateViewHolder only creates LogViewHolder.
        holder as LogViewHolder
        holder.messageView.text = logInfo.message
        holder.timeView.text = logInfo.timeString
        holder.levelView.text = logInfo.levelString

        // Levels 1 to 5 each set their own color. Any other level leaves the color the recycled
        // row already had.
        when (logInfo.level) {
            1 -> {
                holder.levelView.setTextColor(Color.parseColor("#4E5969"))
            }
            2 -> {
                holder.levelView.setTextColor(Color.parseColor("#009A29"))
            }
            3 -> {
                holder.levelView.setTextColor(Color.parseColor("#FF7D00"))
            }
            4 -> {
                holder.levelView.setTextColor(Color.parseColor("#CB2634"))
            }
            5 -> {
                holder.levelView.setTextColor(Color.parseColor("#F76560"))
            }
        }

        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val log = logs[position].toString()
                // the embedded JSON spans from the first '{' to the last '}'
                val jsonStart = log.indexOf("{", 0)
                val jsonEnd = log.lastIndexOf("}")

                var json: JSONObject? = null
                // Example: for x {"a":1} y, start is 2 and end is 8, so substring(2, 9) is
                // {"a":1}. A '{' at index 0, or a parse failure, leaves json null.
                if (jsonStart > 0 && jsonEnd > 0) {
                    val jsonStr = log.substring(jsonStart, jsonEnd + 1)
                    json = try {
                        JSONObject(jsonStr)
                    } catch (t: Throwable) {
                        null
                    }
                }

                val throwable = logs[position].throwable
                // The stack trace is appended only when the text does not already contain one, so
                // it never appears twice.
                val detail = if (throwable != null && !log.contains("stacktrace:")) {
                    log + "\nstacktrace: ${EventFilter.stackTraceToString(throwable)}"
                } else {
                    log
                }

                // Each "] " gets a blank line after it, splitting bracketed prefixes from the
                // body. Copy takes the log without the appended trace. The extra button's label is
                // null when no JSON was parsed.
                MessageDialog.showDialog("日志详情", detail.replace("] ", "] \r\n\r\n"),
                    "复制", "关闭", CopyLogListener(log), null,
                    if (json != null) "查看JSON" else null, JsonViewListener(json)
                )
                val data = JSONObject()
                data.put("log", log)
                EventReporter.api.onEventV3("devtools_click_log", data)
            }
        })
    }
}
