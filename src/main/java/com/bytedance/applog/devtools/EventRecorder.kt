/*
 * Wires the dev tools to SDK announcements and copies identity fields from a parameter object into
 * the per-app session. init subscribes four handlers on EventBus. ParamsSync.apply writes each
 * field to LiveData with postValue, so it may run off the main thread.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

/**
 * 同步参数
 */
internal object EventRecorder {

    @JvmStatic
    val instance = ParamsSync()

    /** Follows the SDK's init and the identities it announces. */
    fun init() {
        EventBus.subscribe("app_init", AppInitSubscriber)
        EventBus.subscribe("profile", ProfileEventSubscriber.INSTANCE)
        EventBus.subscribe("session", SessionEventSubscriber.INSTANCE)
        EventBus.subscribe("app_start", AppStartSubscriber)
    }

    internal class ParamsSync {
        fun apply(params: JSONObject) {
            // Every missing key becomes an empty string, so absent identities are posted as empty
            // values rather than skipped.
            val appId = EventFilter.readAppId(params)
            val ssid = params.optString("ssid", "")
            AppSession.manager.getOrCreate(appId).ssid.postValue(ssid)
            AppSession.manager.getOrCreate(appId).installId.postValue(params.optString("installId", ""))
            AppSession.manager.getOrCreate(appId).uuid.postValue(params.optString("uuid", ""))
            AppSession.manager.getOrCreate(appId).uuidType.postValue(params.optString("uuidType", ""))
            var did: String? = params.optString("did", "")
            AppSession.manager.getOrCreate(appId).did.postValue(did)
            var bdDid: String? = params.optString("bdDid", "")
            AppSession.manager.getOrCreate(appId).bdDid.postValue(bdDid)
            // 当前 appId 同步更新 header
            if (appId == AppSession.currentAppId.value) {
                EventReporter.api.setHeaderValue("from_app_ssid", ssid)
                EventReporter.api.setHeaderValue("from_app_did", did)
                EventReporter.api.setHeaderValue("from_app_bd_did", bdDid)
            }
        }
    }
}
