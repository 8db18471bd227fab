/*
 * Fills the confirm dialog layout with a title, a message and up to three buttons, using the
 * supplied texts and click listeners. OK and cancel run their optional listener and then dismiss
 * the dialog holder. The third button is shown only when otherText is given, and it does not
 * dismiss the dialog by itself.
 */
package com.bytedance.applog.devtools

import android.view.View
import android.widget.Button
import android.widget.TextView

class ConfirmDialogContent(
    val title: String,
    val content: String,
    val okText: String?,
    val cancelText: String?,
    val onOk: View.OnClickListener?,
    val onCancel: View.OnClickListener?,
    val otherText: String?,
    val onOther: View.OnClickListener?
) : FloatingViewItem(
    R.layout.dialog_confirm
) {
    override fun bindContent(dialog: DialogWindow, view: View) {
        val title = view.findViewById<TextView>(R.id.title)
        val content = view.findViewById<TextView>(R.id.content)
        val okBtn = view.findViewById<Button>(R.id.btn_ok)
        val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
        val otherBtn = view.findViewById<Button>(R.id.btn_other)
        title.text = this.title
        content.text = this.content
        // A null okText or cancelText keeps the button label from the layout.
        if (okText != null) {
            okBtn.text = okText
        }
        if (cancelText != null) {
            cancelBtn.text = cancelText
        }
        okBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                onOk?.onClick(v)
                // The dismiss comes after the caller's listener, so the listener runs while the
                // dialog is still showing.
                dialog.holder.dismiss()
            }

        })
        cancelBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                onCancel?.onClick(v)
                dialog.holder.dismiss()
            }

        })
        // The third button is made visible only here, so without otherText it keeps the visibility
        // the layout gives it.
        if (otherText != null) {
            otherBtn.text = otherText
            otherBtn.visibility = View.VISIBLE
            // onOther is attached directly, so unlike OK and cancel this button gets no automatic
            // dismiss.
            if (onOther != null) {
                otherBtn.setOnClickListener(onOther)
            }
        }
    }
}
