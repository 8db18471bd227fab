/*
 * Reports that a validation tip was shown, sending only the first character of the tip type.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

/**
 * 校验提示点击监听
 */
internal class TipClickListener(viewer: JsonViewer, private val tipType: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        val params = JSONObject()
        try {
            // An empty tip type makes substring throw, and the event is then sent without
            // tip_type.
            params.put("tip_type", tipType.substring(0, 1))
        } catch (ignore: Throwable) {
            // ignore
        }
        EventReporter.instance?.onEventV3("devtools_validator_tip_show", params)
    }
}
