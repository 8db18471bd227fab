/*
 * Binds a mutable list of logged events to RecyclerView rows, each showing the event's alias,
 * name, timestamp, upload stage, report type and management status. onBindViewHolder first resets
 * every field it may later change, because holders are reused and a previous event's colour,
 * warning tag or time would otherwise remain. It then applies the progress stage, after which a
 * parameter-error count can override the colour and icon unless the event was uploaded. Tapping a
 * row opens a JSON panel and reports a click, while the copy button and a long press copy the raw
 * JSON.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.WarningTag
import org.json.JSONObject
import java.util.Date

class EventAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows, the item count and the click handlers all read this list directly, so changes appear
     * only after the adapter is notified.
     */
    var events: MutableList<LogEvent> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_event_item, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as EventViewHolder
        val event = events[position]

        holder.aliasText.text = event.displayName
        holder.nameText.text = event.eventName.orEmpty()

        holder.warningTag.visibility = View.GONE
        holder.warningTag.setText("")

        // 重置
        holder.aliasText.setTextColor(Color.parseColor("#1D2129"))
        holder.timeText.text = ""
        holder.timeMillsText.text = ""

        // A non-positive timestamp yields "--" and a null formatter yields null; both leave the
        // time fields empty, as set by the reset above.
        val dateStr = if (event.timestamp > 0) {
            event.dateParser.get()?.format(Date(event.timestamp))
        } else "--"

        // Splits the formatted date at the first dot: the part before it goes to timeText and the
        // rest to timeMillsText, so "12:30:45.123" becomes "12:30:45" and "123".
        if (dateStr != null && dateStr != "--") {
            val dotIndex = dateStr.indexOf(".")
            holder.timeText.text = dateStr.substring(0, dotIndex)
            holder.timeMillsText.text = dateStr.substring(dotIndex + 1)
        }

        // 状态图标
        holder.statusIcon.setImageResource(R.drawable.event_status_icon)

        // 上报阶段状态文本
        when (event.progress) {
            EventCategory.CREATED -> holder.statusView.text = "已创建"
            EventCategory.COLLECTED -> holder.statusView.text = "已采集"
            // From this stage on, the default status icon set above is replaced; the failed stage
            // uses the same icon as the cached and packed stages and differs only in its text and
            // alias colour.
            EventCategory.DB_SAVED -> {
                holder.statusView.text = "已缓存"
                holder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            EventCategory.PACKED -> {
                holder.statusView.text = "已打包"
                holder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            EventCategory.UPLOADED -> {
                holder.statusView.text = "已上报"
                holder.aliasText.setTextColor(Color.parseColor("#00B42A"))
                holder.statusIcon.setImageResource(R.drawable.event_success_icon)
            }
            EventCategory.UPLOAD_FAILED -> {
                holder.statusView.text = "上报失败"
                holder.aliasText.setTextColor(Color.parseColor("#F53F3F"))
                holder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }

            else -> holder.statusView.text = "--"
        }

        // 上报类型
        holder.typeView.text = when (event.type) {
            "EVENT_V1" -> "V1"
            "EVENT_V3" -> "V3"
            "TERMINATE" -> "TERMINATE"
            "LAUNCH" -> "LAUNCH"
            "TRACE" -> "埋点监控"
            "PROFILE" -> "用户属性"
            "LOG_DATA" -> "MISC"
            else -> "--"
        }

        //事件管理状态
        when (event.managementStatus) {
            // A null status and the values 0 to 4 map to fixed labels; any other integer gets the
            // unknown-status label.
            null -> holder.managementView.text = "未录入"
            1 -> holder.managementView.text = "状态正常"
            2 -> holder.managementView.text = "未验收"
            3 -> holder.managementView.text = "待上线"
            4 -> holder.managementView.text = "已删除"
            0 -> holder.managementView.text = "已禁用"
            else -> holder.managementView.text = "未知状态"
        }

        // Runs after the stage colours. For an event that is not uploaded, the warning colour and
        // icon override the stage's colour and icon. An uploaded event keeps its stage styling but
        // still shows the tag, so a paramErrorCount of 2 shows a tag with 2.
        if (event.paramErrorCount > 0) {
            holder.warningTag.visibility = View.VISIBLE
            holder.warningTag.setText("${event.paramErrorCount}项异常")

            if (event.progress != EventCategory.UPLOADED) {
                holder.aliasText.setTextColor(Color.parseColor("#FF7D00"))
                holder.statusIcon.setImageResource(R.drawable.event_warning_icon)
            }
        }

        // 复制操作
        holder.copyButton.setOnClickListener(CopyClickListener(holder, event))

        // A missing appId falls back to the current app id. The panel opens only while an
        // activity reference exists, but the click is reported either way.
        holder.rootView.setOnClickListener {
            val e = events[position]
            val appId = e.appId ?: AppSession.currentAppId.value.orEmpty()
            if (DialogWindow.activityRef != null) {
                DialogWindow(EventJsonPanel(appId, e))
                    .show()
            }

            val params = JSONObject().also {
                it.put("event", e.eventName)
                it.put("alias", e.displayName)
            }
            EventReporter.instance?.onEventV3("devtools_click_event", params)
        }

        // A long press anywhere on the row copies the same JSON as the copy button but reports no
        // event.
        holder.rootView.setOnLongClickListener(CopyLongClickListener(holder, event))
    }

    override fun getItemCount(): Int = events.size

    /**
     * Looks up each row's child views once, when the holder is created, so binding does not repeat
     * the lookups.
     */
    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val aliasText: TextView = itemView.findViewById(R.id.alias)
        val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
        val nameText: TextView = itemView.findViewById(R.id.name)
        val timeText: TextView = itemView.findViewById(R.id.time)
        val timeMillsText: TextView = itemView.findViewById(R.id.time_mills)
        val statusView: IconTextView = itemView.findViewById(R.id.event_status)
        val typeView: IconTextView = itemView.findViewById(R.id.event_type)
        val managementView: IconTextView = itemView.findViewById(R.id.event_management)
        val warningTag: WarningTag = itemView.findViewById(R.id.event_warning_tag)
        val copyButton: ImageView = itemView.findViewById(R.id.copy_btn)
    }
}
