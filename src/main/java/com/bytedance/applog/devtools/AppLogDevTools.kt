/*
 * Holds the global switches that the rest of the dev tools read, and the entry points that store
 * OpenApi credentials per app id and open the panel.
 */
package com.bytedance.applog.devtools

import android.util.Log

/**
 * AppLog 调试工具
 */
object AppLogDevTools {
    /**
     * 全埋点数据上报开关
     */
    @JvmField
    var trackEnabled = true

    /**
     * 清空列表时删除事件
     */
    @JvmField
    var removeEventWhenClear = false

    /**
     * 清空列表时删除日志
     */
    @JvmField
    var removeLogWhenClear = false

    /**
     * 是否显示悬浮球
     */
    @JvmField
    var floatingButtonVisible = true

    /**
     * 设置 OpenApi 鉴权信息
     */
    @JvmStatic
    fun setOpenApiAuthKey(appId: String, ak: String, sk: String) {
        // If any part is empty, the map is left untouched, so a later metadata pull for that app
        // id still finds no credentials.
        if (appId.isEmpty() || ak.isEmpty() || sk.isEmpty()) {
            Log.w("AppLogDevTools", "[setOpenApiAuthKey] param invalid")
            return
        }
        RestfulClient.credentialsByAppId[appId] = Credentials(ak, sk)
    }

    /**
     * 展示 AppLog 调试工具面板
     */
    @JvmStatic
    fun show() {
        DevToolsPanel.show()
    }
}
