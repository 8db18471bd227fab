package com.bytedance.applog.devtools

/**
 * 下拉列表回调接口
 */
interface DropMenuCallback {
    /**
     * 点击项
     *
     * @param data 点击项内容
     */
    fun onItemSelected(data: String)

    /**
     * 隐藏/取消
     */
    fun onDismiss()
}
