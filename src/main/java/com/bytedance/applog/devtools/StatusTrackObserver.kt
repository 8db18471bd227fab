/*
 * On each server config change, rebuilds the status view by pairing it with the app's local config
 * from its session.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment
import org.json.JSONObject

internal class StatusTrackObserver(
    private val fragment: StatusFragment,
    private val appId: String,
    private val fullTrack: Boolean
) : Observer<JSONObject> {

    override fun onChanged(serverConfig: JSONObject) {
        val config = AppSession.manager.getOrCreate(appId).config
        StatusFragment.buildStatusMap(fragment, appId, fullTrack, config, serverConfig)
    }
}
