/*
 * Forwards every SDK log entry to LogFilterStore except entries tagged with the DevTools appId.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.ILogProcessor
import com.bytedance.applog.log.LogInfo

class DevToolsLogProcessor: ILogProcessor {

    override fun onLog(log: LogInfo) {
        if (log.appId == EventFilter.getDevtoolsAppId()) return
        LogFilterStore.getInstance().addLog(log)
    }

}
