/*
 * Makes a tap on the floating button open the dev tools panel.
 */
package com.bytedance.applog.devtools

/**
 * 打开工具面板的悬浮球点击监听
 */
internal class ShowDevToolsListener : BadgeUpdater {
    override fun apply(button: FloatingEntryView) {
        DevToolsPanel.show()
    }
}
