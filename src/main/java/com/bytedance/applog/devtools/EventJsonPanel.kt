/*
 * Shows one logged event for an app as JSON in a floating dialog, and closes the dialog when the
 * view's close control is clicked.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.EventJsonView

class EventJsonPanel(val appId: String, val event: LogEvent?) : FloatingViewItem(R.layout
    .event_jsonview) {
    override fun bindContent(dialog: MessageDialog, view: View) {
        // With a null event the view stays unbound and has no close handler.
        if (view is EventJsonView && event != null) {
            view.bindEvent(appId, event)
            view.setCloseOnClickListener(EventJsonCloseListener(dialog))
        }
    }

    /**
     * Dismisses the dialog holder; each panel gets its own listener, so it closes its own dialog.
     */
    class EventJsonCloseListener(val dialog: MessageDialog) : View.OnClickListener {

        override fun onClick(view: View?) {
            dialog.holder.dismiss()
        }
    }
}
