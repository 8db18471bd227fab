/*
 * A click opens a confirmation dialog whose confirm button is handled by ClearConfirmListener.
 */
package com.bytedance.applog.devtools

import android.view.View

/**
 * 清空事件列表
 */
internal object ClearKeywordClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DialogWindow.showDialog("确认清空列表？", "确认后事件将清空", "清空", "取消", ClearConfirmListener)
    }
}
