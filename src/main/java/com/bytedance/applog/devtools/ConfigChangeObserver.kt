/*
 * Starts the devtools AppLog instance held by an AppIdChangeObserver once an app's config JSON
 * matches one setting.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import org.json.JSONObject

class ConfigChangeObserver constructor(private val starter: EventReporter.AppLogApi.AppIdChangeObserver) : Observer<JSONObject> {
    override fun onChanged(value: JSONObject) {
        val config = value.optString("服务域名配置")
        // A missing region key defaults to "国内", so a config with only "SaaS默认" as the domain
        // setting still starts the instance.
        val region = value.optString("AppLog版本地区", "国内")
        if (config == "SaaS默认" && region == "国内") {
            starter.instance.start()
        }
    }
}
