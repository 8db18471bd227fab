/*
 * Shows a JSON object in a floating dialog whose close control dismisses it; if the layout root is
 * not a JsonView, nothing is bound.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONObject

class JsonPanel(val json: JSONObject) : FloatingViewItem(R.layout
    .jsonview) {
    override fun bindContent(dialog: MessageDialog, view: View) {
        if (view is JsonView) {
            view.setJson(json)
            view.setCloseOnClickListener(JsonCloseListener(dialog))
        }
    }

    class JsonCloseListener(val dialog: MessageDialog) : View.OnClickListener {

        override fun onClick(view: View?) {
            dialog.holder.dismiss()
        }
    }
}
