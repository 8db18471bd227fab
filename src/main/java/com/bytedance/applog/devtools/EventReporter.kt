/*
 * Holds one AppLog instance that the devtools panel uses to report its own events.
 * AppLogApi.initialize creates it with auto-tracking, A/B, logging, monitoring, encryption and
 * auto-start turned off. An AppIdChangeObserver on AppSession.currentAppId then copies the
 * inspected app's id, channel, ssid and device ids into this instance's headers.
 * ConfigChangeObserver starts the instance once that app's config matches. Before initialize, or
 * when newInstance returns null, every reporting call does nothing, because each goes through the
 * nullable instance.
 */
package com.bytedance.applog.devtools

import android.content.Context
import androidx.lifecycle.Observer
import com.bytedance.applog.AppLog
import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.InitConfig
import org.json.JSONObject

class EventReporter {
    class AppLogApi {
        @Synchronized
        fun initialize(context: Context) {
            // Returns at once if an instance exists, so repeated calls neither rebuild it nor
            // register a second app id observer.
            if (instance != null) {
                return
            }
            instance = AppLog.newInstance()
            if (instance == null) {
                return
            }
            val initConfig = InitConfig(EventFilter.getDevtoolsAppId(), "debug")
            initConfig.setAppName("devtools-panel")
            initConfig.setAutoTrackEnabled(false)
            initConfig.setAbEnable(false)
            initConfig.setAutoTrackFragmentEnabled(false)
            initConfig.setLogEnable(false)
            initConfig.setMonitorEnabled(false)
            // Auto-start is off, and in this code only ConfigChangeObserver calls start.
            initConfig.setAutoStart(false)
            instance?.let { appLog ->
                appLog.run {
                    setEncryptAndCompress(false)
                    setHeaderInfo("devtools_version", "2.2.1")
                    init(context, initConfig)

                    // report the currently shown activity as resumed
                    val activity = DialogWindow.activityRef?.get()
                    if (activity != null) {
                        onResume(activity)
                    }
                }
            }

            // This observer is never removed, so it follows app id changes for the life of the
            // process.
            AppSession.currentAppId.observeForever(AppIdChangeObserver(instance!!))
        }

        class AppIdChangeObserver constructor(val instance: IAppLogInstance) : Observer<String> {
            private val configObserver = ConfigChangeObserver(this)

            /**
             * The first change to an app adds the config observer to that app's session data;
             * switching back to an app already seen finds it there.
             */
            override fun onChanged(value: String?) {
                // Null or empty ids are ignored, leaving the headers from the previous app in
                // place.
                if (value.isNullOrEmpty()) {
                    return
                }
                AppSession.getOrCreate(value).initConfigLiveData.observeForever(configObserver)
                // Flushed before the headers below are rewritten for the new app.
                EventReporter.instance?.flush()
                instance.setHeaderInfo("from_app_id", value)
                // Channel, ssid, did and bdDid are copied only when non-null, so a header set for
                // an earlier app stays until a new value replaces it.
                AppSession.getOrCreate(value).channel.value?.let {
                    instance.setHeaderInfo("from_app_channel", it)
                }
                AppSession.getOrCreate(value).ssid.value?.let {
                    instance.setHeaderInfo("from_app_ssid", it)
                }
                AppSession.getOrCreate(value).did.value?.let {
                    instance.setHeaderInfo("from_app_did", it)
                }
                AppSession.getOrCreate(value).bdDid.value?.let {
                    instance.setHeaderInfo("from_app_bd_did", it)
                }
            }
        }

        /**
         * Same as trackEvent, kept under the AppLog V3 event method name.
         */
        fun onEventV3(eventName: String, param: JSONObject?) = trackEvent(eventName, param)

        fun trackEvent(eventName: String, param: JSONObject?) {
            instance?.onEventV3(eventName, param)
        }

        fun setHeaderValue(key: String, value: String?) {
            instance?.setHeaderInfo(key, value)
        }
    }

    companion object {
        /**
         * Written only by initialize, and it stays null if initialize never ran or newInstance
         * returned null.
         */
        var instance: IAppLogInstance? = null
            private set
        val api = AppLogApi()

        fun report(eventName: String) = api.trackEvent(eventName, null)
    }
}
