/*
 * Keeps per-app LiveData state for the devtools screens, with one AppSession per app id in a map
 * shared through the companion object. AppManager.register and getOrCreate are synchronized on the
 * manager and add or look up sessions. register also posts the id and channel, and makes the first
 * app ever added the current one. Values go out through postValue, so observers receive them later
 * on the main thread, not during the call.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import org.json.JSONArray
import org.json.JSONObject

class AppSession {
    // 基本信息
    val appId = MutableLiveData<String>()
    val channel = MutableLiveData<String>()
    val ssid = MutableLiveData<String>()
    val uuid = MutableLiveData<String>()
    val uuidType = MutableLiveData<String>()
    val did = MutableLiveData<String>()
    val bdDid = MutableLiveData<String>()
    val installId = MutableLiveData<String>()
    /**
     * Posted at construction so observers first see the not-initialized label.
     */
    val initStatus = MutableLiveData<String>().also {
        it.postValue("未初始化")
    }

    val serverTimeLiveData = MutableLiveData<JSONObject>()
    val initConfigLiveData = MutableLiveData<JSONObject>()

    // 配置
    var config = JSONObject()
    var serverConfigLiveData = MutableLiveData<JSONObject>()

    var abConfigLiveData = MutableLiveData<JSONObject>()
    var blocklistLiveData = MutableLiveData<JSONObject>()
    var eventsLiveData = MutableLiveData<JSONArray>()
    var sessionsLiveData = MutableLiveData<JSONArray>()

    val eventMetaLiveData = MutableLiveData<JSONArray>()

    val commonParamsLiveData = MutableLiveData<JSONObject>()

    companion object {
        val manager = AppManager()

        var apps = mutableMapOf<String, AppSession>()
        var currentAppId = MutableLiveData<String>()
        var appIdList = MutableLiveData<List<String>>()

        fun getOrCreate(appId: String) = manager.getOrCreate(appId)
    }

    class AppManager {

        @Synchronized
        fun register(id: String, channel: String) {
            var shouldNotify = false
            // A session stored under the placeholder key "--" is moved to the real id and keeps
            // whatever it already collected; this path neither posts the id list nor changes the
            // current app.
            if (apps.containsKey("--")) {
                apps[id] = apps["--"]!!
                apps.remove("--")
            } else {
                // 来了一个新的 app id
                if (!apps.containsKey(id)) {
                    // 第一次来
                    shouldNotify = apps.isEmpty()
                    apps[id] = AppSession()
                    appIdList.postValue(apps.keys.toList())
                }
            }
            apps[id]!!.appId.postValue(id)
            apps[id]!!.channel.postValue(channel)
            // True only when this id went into an empty map, so the first registered app becomes
            // the current one.
            if (shouldNotify) {
                notifyAppIdChanged(id)
            }
        }

        @Synchronized
        fun notifyAppIdChanged(id: String) {
            currentAppId.postValue(id)
        }

        fun getCurrentAppIdLiveData(): MutableLiveData<String> {
            return currentAppId
        }

        fun getCurrentAppId() = currentAppId

        fun currentAppId() = currentAppId

        fun currentId() = currentAppId

        fun getAppIdList() = appIdList

        fun session(appId: String) = getOrCreate(appId)

        @Synchronized
        fun getOrCreate(appId: String): AppSession {
            if (!apps.containsKey(appId)) {
                apps[appId] = AppSession()
            }
            return apps[appId]!!
        }
    }
}
