/*
 * On each new local config, shows the version and full-tracking flag. It then rebuilds the status
 * view with the last server config, or an empty one if none has arrived yet.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment
import org.json.JSONObject

internal class StatusVersionObserver(
    private val fragment: StatusFragment,
    private val fullTrack: Boolean,
    private val appId: String
) : Observer<JSONObject> {

    override fun onChanged(json: JSONObject) {
        // "--" is shown when the version key is absent.
        val version = json.optString("AppLog版本号", "--")
        val map: LinkedHashMap<String, String> = LinkedHashMap()
        map["版本号"] = version
        map["全埋点版本"] = if (fullTrack) "是" else "否"
        fragment.checkVersionView.showStatus(map)

        val config = AppSession.manager.getOrCreate(appId).serverConfigLiveData.value ?: JSONObject()
        StatusFragment.buildStatusMap(fragment, appId, fullTrack, json, config)
    }
}
