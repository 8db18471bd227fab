/*
 * Wires a clear-list confirmation: a click shows a dialog with clear and cancel buttons, and the
 * shared ConfirmListener clears the network records on confirm or dismisses the container on
 * cancel.
 */
package com.bytedance.applog.devtools

import android.view.View

class ClearConfirmClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        MessageDialog.helper.showDialog("确认清空列表？", "确认后网络请求将清空",
            "清空", "取消",
            ConfirmListener.instance
        )
    }

    internal class ConfirmListener() : View.OnClickListener {

        override fun onClick(v: View?) {
            // Clears the shared network records; the dialog dismisses itself after this.
            NetworkMonitor.getInstance().clear()
        }

        fun onNegativeClick(v: View?, container: DialogSlideController?) {
            container?.dismiss()
        }

        companion object {
            /**
             * One shared listener serves every dialog, since it holds no state.
             */
            val instance = ConfirmListener()
        }
    }

    companion object {
        val instance =
            ClearConfirmClickListener()
    }
}
