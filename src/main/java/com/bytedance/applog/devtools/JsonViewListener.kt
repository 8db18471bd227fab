package com.bytedance.applog.devtools

import android.view.View
import org.json.JSONObject

/**
 * Opens the JSON found in a log in its own dialog.
 */
class JsonViewListener(private val json: JSONObject?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null json is passed on unchanged.
        MessageDialog.showDialogFromJson(json)
    }
}
