/*
 * Asks for confirmation before the log list is cleared, passing ConfirmClickListener to the
 * dialog.
 */
package com.bytedance.applog.devtools

import android.view.View

object LogClearKeywordClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DialogWindow.showDialog("确认清空列表？", "确认后日志将清空", "清空", "取消", ConfirmClickListener)
    }
}
