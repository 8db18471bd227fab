package com.bytedance.applog.devtools

import android.view.View

class ClearConfirmClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        // The confirmation dialog warns that confirming will clear the network requests.
        MessageDialog.helper.showDialog("确认清空列表？", "确认后网络请求将清空",
            "清空", "取消",
            ConfirmListener.instance
        )
    }

    internal class ConfirmListener() : DialogHolder.OnButtonClickListener {

        override fun onPositiveClick(v: View?, container: DialogHolder?) {
            // Clears through a new NetworkListener; this only works if its clear() acts on shared
            // storage.
            NetworkListener().clear()
            container?.dismiss()
        }

        override fun onNegativeClick(v: View?, container: DialogHolder?) {
            container?.dismiss()
        }

        companion object {
            /**
             * Stateless, so one shared instance serves every dialog.
             */
            val instance = ConfirmListener()
        }
    }

    companion object {
        val instance =
            ClearConfirmClickListener()
    }
}
