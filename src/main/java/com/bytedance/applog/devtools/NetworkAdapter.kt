/*
 * Shows captured network records in a RecyclerView and opens a detail dialog when a row is tapped.
 * onCreateViewHolder inflates a row layout, and NetworkViewHolder looks up that row's views once.
 * onBindViewHolder then fills the row from the record at its position: URL, start time, duration,
 * method, status and body size. A tap shows a NetworkDetailDialog inside a MessageDialog and
 * reports a click event with the record's fields. The dialog fills its sections line by line
 * through addLine, and each line can be copied with a long press.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.ui.NetworkFragment
import com.bytedance.applog.devtools.ui.component.IconTextView
import java.net.URL
import java.util.Date
import org.json.JSONObject

class NetworkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Binding and the click handler both read this list by position, so the adapter must be
     * notified after the list is replaced or changed.
     */
    var items = mutableListOf<NetworkRecord>()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as NetworkViewHolder
        val item: NetworkRecord = items[position]
        // The URL constructor throws if the string has no recognized protocol; the parsed path and
        // query feed both text fields and the label lookup further down.
        val url = URL(item.url)
        if (url.query != null) {
            if (url.query.isNotEmpty()) {
                holder.urlText.text = url.path + "?" + url.query
            } else {
                holder.urlText.text = url.path
            }
        } else {
            holder.urlText.text = url.path
        }
        // The raw path is the default label; a matching name from NetworkFragment.urlPaths
        // replaces it further down.
        holder.urlTypeText.text = url.path
        // A start time that is not positive, or a null result from dateFormat.get(), shows "--".
        holder.timeText.text = if (item.startTime > 0) {
            item.dateFormat.get()?.format(Date(item.startTime)) ?: "--"
        } else {
            "--"
        }
        // A duration is shown only when both times are positive and the end is not before the
        // start.
        holder.timeTag.text = if (item.startTime <= 0 ||
            item.endTime <= 0 || item.endTime < item.startTime
        ) "--" else {
            val delta = item.endTime - item.startTime
            // The unit changes above one minute and above one second: 90000 ms shows "1.50min",
            // 1500 shows "1.5s" and 1000 shows "1000ms".
            if (delta > 60000)
                "%.2f".format(delta.toDouble() / 60000) + "min"
             else
                if (delta > 1000)
                    "%.1f".format(delta.toDouble() / 1000) + "s"
                else
                    "${delta}ms"
        }
        holder.typeTag.text = item.method.name
        // A default size for requests still in flight; the completed branch overwrites it.
        holder.lengthTag.text = "0字节"

        // In-flight rows hide the status icon and use the waiting background; every other state
        // goes through the completed branch.
        if (item.state == RequestState.REQUESTING) {
            holder.statusCodeText.text = "请求中..."
            holder.statusIcon.visibility = View.GONE
            holder.statusCodeText.setTextColor(Color.parseColor("#999999"))
            holder.rootView.setBackgroundResource(R.drawable.info_item_bg_waiting)
        } else {
            // A recycled row may still carry the in-flight background.
            holder.rootView.setBackgroundResource(R.drawable.card_bg)
            holder.statusCodeText.text = item.statusCode.toString()
            val code = item.statusCode
            // Only codes from 200 to 299 count as success; any other code, including -1, is drawn
            // in red with the error icon.
            if (200 <= code && 299 >= code) {
                holder.urlTypeText.setTextColor(Color.parseColor("#00B42A"))
                holder.statusCodeText.setTextColor(Color.parseColor("#00AA2A"))
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.setImageResource(R.drawable.checked_icon)
            } else {
                holder.urlTypeText.setTextColor(Color.parseColor("#F53F3F"))
                holder.statusCodeText.setTextColor(Color.parseColor("#F53F3F"))
                holder.statusIcon.visibility = View.VISIBLE
                holder.statusIcon.setImageResource(R.drawable.icon_error)
            }

            // The size is the length of the body's toString(), or 0 when there is no body.
            holder.lengthTag.text = (item.responseBody?.toString()?.length ?: 0).toString() + "字节"
        }

        // Every entry is checked, so if several entries share the same path, the last match sets
        // the label.
        for (name in NetworkFragment.urlPaths) {
            if (url.path == name.value) {
                holder.urlTypeText.text = name.key
            }
        }

        // The listener looks up items again at the position captured during this bind, rather than
        // using the item bound above.
        holder.rootView.setOnClickListener {
            val item = items[position]

            // The detail dialog is shown first, and the click is reported after it.
            MessageDialog(NetworkDetailDialog(item)).show()

            // The body sizes use the same toString() length as the row's size tag, and the state
            // is sent as its toString() text.
            val properties = JSONObject()
            properties.put("appId", item.appId)
            properties.put("nid", item.requestId)
            properties.put("url", item.url)
            properties.put("requestHeader", item.requestHeader)
            properties.put("requestDataSize", item.requestBody?.toString()?.length ?: 0)
            properties.put("responseStatus", item.statusCode)
            properties.put("responseHeader", item.responseHeader)
            properties.put("responseDataSize", item.responseBody?.toString()?.length ?: 0)
            properties.put("startTime", item.startTime)
            properties.put("endTime", item.endTime)
            properties.put("status", item.state.toString())
            // Nothing is reported when there is no EventReporter instance.
            EventReporter.instance?.onEventV3("devtools_click_net", properties)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The row is inflated with attachToRoot set to false because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_network_item, parent, false)
        return NetworkViewHolder(view)
    }

    /**
     * Holds the row's views, which are looked up once per inflated layout so that binding does not
     * repeat findViewById.
     */
    class NetworkViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val urlText: TextView = itemView.findViewById(R.id.url)
        val timeText: TextView = itemView.findViewById(R.id.time)
        val statusCodeText: TextView = itemView.findViewById(R.id.statusCode)
        val statusIcon: ImageView = itemView.findViewById(R.id.statusIcon)
        val urlTypeText: TextView = itemView.findViewById(R.id.url_type)

        val timeTag: IconTextView = itemView.findViewById(R.id.time_tag)
        val typeTag: IconTextView = itemView.findViewById(R.id.type_tag)
        val lengthTag: IconTextView = itemView.findViewById(R.id.length_tag)
    }

    /**
     * Fills the detail layout for one record in this order: URL, request body, response body,
     * request and response headers, then any error.
     */
    class NetworkDetailDialog(val network: NetworkRecord) : FloatingViewItem(R.layout.dialog_network_detail) {
        override fun bindContent(dialog: MessageDialog, view: View) {
            val llError = view.findViewById<LinearLayout>(R.id.l_error)
            val llReqUrl = view.findViewById<LinearLayout>(R.id.l_req_url)
            val llReqHeaders = view.findViewById<LinearLayout>(R.id.l_req_headers)
            val llReqBody = view.findViewById<LinearLayout>(R.id.l_req_body)
            val llReqBodyJson = view.findViewById<View>(R.id.btn_req_body_json)
            val llResHeaders = view.findViewById<LinearLayout>(R.id.l_res_headers)
            val llResBody = view.findViewById<LinearLayout>(R.id.l_res_body)
            val llResBodyJson = view.findViewById<View>(R.id.btn_res_body_json)
            //     URL
            addLine(llReqUrl, network.url, "#333333")
            // Request body, only for POST
            if (network.method == HttpMethodFilter.POST) {
                if (network.requestBody != null) {
                    addLine(llReqBody, network.requestBody.toString(), "#333333")
                    llReqBodyJson.setOnClickListener {
                        MessageDialog.showDialogFromJson(network.requestBody)
                    }
                } else {
                    addLine(llReqBody, "无请求内容，或加密开关未关闭", "#333333")
                    llReqBodyJson.visibility = View.GONE
                }
            } else {
                addLine(llReqBody, "--", "#333333")
                llReqBodyJson.visibility = View.GONE
            }

            // Response body
            val responseText = network.responseBody?.toString() ?: "--"
            addLine(llResBody, responseText, "#333333")
            if (network.responseBody != null) {
                llResBodyJson.setOnClickListener {
                    MessageDialog.showDialogFromJson(network.responseBody)
                }
            } else {
                llResBodyJson.visibility = View.GONE
            }

            // Request headers
            val requestHeader = network.requestHeader  // JSONObject
            // Each header appears on its own line as "key: value"; a null or empty object shows a
            // single "--".
            if (requestHeader?.length() ?: 0 > 0) {
                requestHeader?.keys()?.forEach {
                    // optString falls back to an empty string when the key has no value.
                    val value = requestHeader.optString(it, "")
                    addLine(llReqHeaders, "$it: $value", "#333333")
                }
            } else {
                addLine(llReqHeaders, "--", "#333333")
            }
            // Response headers
            val responseHeader = network.responseHeader  // JSONObject
            // Uses the same formatting as the request headers.
            if (responseHeader?.length() ?: 0 > 0) {
                responseHeader?.keys()?.forEach {
                    val value = responseHeader.optString(it, "")
                    addLine(llResHeaders, "$it: $value", "#333333")
                }
            } else {
                addLine(llResHeaders, "--", "#333333")
            }
            // ERROR MESSAGE
            if (network.statusCode == -1) {
                val error = network.errorMessage
                if (error != null && error.isNotEmpty()) {
                    llError.visibility = View.VISIBLE
                    addLine(llError, "ERROR MESSAGE\n\n$error", "#F53F3F")
                }
            }
        }
        /**
         * Appends a 14sp TextView in the given hex color with a 4 px bottom margin; a long press
         * on it copies exactly this text.
         */
        private fun addLine(linear: LinearLayout, text: String, color: String) {
            val textView = TextView(linear.context)
                    textView.setTextColor(Color.parseColor(color))
            textView.textSize = 14f
            textView.text = text
            val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            params.bottomMargin = 4;
            textView.layoutParams = params
            textView.setOnLongClickListener(CopyOnLongClickListener(textView, text))
            linear.addView(textView)
        }
        /**
         * Copies its line's text to the clipboard, passing a confirmation text, and returns true
         * so the long press counts as handled.
         */
        private class CopyOnLongClickListener(
                private val textView: TextView,
                private val text: String): View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                EventFilter.copyToClipboard(textView.context, text, "内容已复制")
                return true
            }
        }
    }
}
