/*
 * Reacts to each startup-status string for one app ID by pushing a summary to the status fragment
 * and, when the status equals 已启动, wiring up live checks. The summary joins the app ID, the
 * session's channel, the status and an environment label picked from the configured service
 * domain. On that status it seeds three display maps with placeholders, shows them, and registers
 * observers for network requests and DevTools state with observeForever, storing each observer on
 * the fragment.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment

class StatusChangeObserver(private val fragment: StatusFragment, private val appId: String) : Observer<String> {
    override fun onChanged(status: String) {
        val map = mutableMapOf<String, String>()
        map["APP ID"] = appId
        // A null channel value is shown as an empty string.
        map["渠道"] = AppSession.manager.getOrCreate(appId).channel.value ?: ""
        map["启动状态"] = status
        val domain = AppSession.manager.getOrCreate(appId).config.optString("服务域名配置")
        // Derive the service environment from the configured domain
        val environment = if(domain.contains("klink.volceapplog.com/service/2/") || domain == "SaaS默认") {
            "国内SaaS"
        } else if(domain.contains("snssdk.com/service/2/")){
            "海外SaaS"
        } else {
            "私有化"
        }
        // Example: a domain containing snssdk.com/service/2/ gives 海外SaaS, while one matching
        // neither pattern and not equal to SaaS默认 gives 私有化.
        map["服务环境"] = environment
        fragment.checkInitView.showStatus(map)

        // Observers are registered only for this exact status; any other value just refreshes the
        // summary view.
        if (status == "已启动") {

            // resultMap starts every interface at the listening placeholder and is handed to
            // RequestStatusObserver, which receives this same map instance.
            val resultMap = mutableMapOf<String, String>()
            resultMap["日志上报接口"] = "L:监听中..."
            resultMap["服务配置接口"] = "L:监听中..."
            resultMap["设备注册接口"] = "L:监听中..."
            resultMap["设备激活检查接口"] = "L:监听中..."
            resultMap["AB实验配置接口"] = "L:监听中..."
            resultMap["用户属性接口"] = "L:监听中..."
            fragment.checkRemoteView.showDetails(resultMap)

            // Keys must match resultMap's keys so each interface name pairs with its request path
            // suffix.
            val pathMap = mutableMapOf<String, String>()
            pathMap["日志上报接口"] = "/service/2/app_log/"
            pathMap["服务配置接口"] = "/service/2/log_settings/"
            pathMap["设备注册接口"] = "/service/2/device_register/"
            pathMap["设备激活检查接口"] = "/service/2/app_alert_check/"
            pathMap["AB实验配置接口"] = "/service/2/abtest_config/"
            pathMap["用户属性接口"] = "/service/2/profile/"
            // Kept on the fragment because observeForever is not bound to a lifecycle, and
            // removing the observer requires this same instance.
            fragment.networkObserver = RequestStatusObserver(fragment, appId, pathMap, resultMap)
            NetworkMonitor.getInstance().liveRequests.observeForever(fragment.networkObserver!!)

            // All three observers below receive this same map instance, and checkUploadView is
            // shown from it before any of them is registered.
            val collectResultMap = mutableMapOf<String, String>()
            collectResultMap["自定义埋点采集"] = "L:监听中..."
            collectResultMap["数据本地缓存"] = "L:监听中..."
            collectResultMap["埋点数据发送"] = "L:监听中..."
            fragment.checkUploadView.showDetails(collectResultMap)

            fragment.collectedAppIdsObserver = CustomEventStatusObserver(fragment, appId, collectResultMap)
            DevToolsState.get().collectedAppIds.observeForever(fragment.collectedAppIdsObserver!!)

            fragment.savedAppIdsObserver = DataCacheStatusObserver(fragment, appId, collectResultMap)
            DevToolsState.get().savedAppIds.observeForever(fragment.savedAppIdsObserver!!)

            fragment.uploadStatusesObserver = EventReportStatusObserver(fragment, appId, collectResultMap)
            DevToolsState.get().uploadStatuses.observeForever(fragment.uploadStatusesObserver!!)

        }
    }
}
