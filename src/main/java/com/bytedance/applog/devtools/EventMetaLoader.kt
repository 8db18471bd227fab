/*
 * Loads an app's event meta and publishes a non-empty result to that app's session LiveData. It
 * prefers a cached copy from preferences and otherwise requests it from the server.
 * AppInitSubscriber starts it on its own thread for each init event.
 */
package com.bytedance.applog.devtools

import android.util.Log
import org.json.JSONArray

class EventMetaLoader(val appId: String) : Runnable {

    override fun run() {
        var meta: JSONArray? = getLocalEventMeta(appId)
        if (meta == null) {
            meta = RestfulClient.instance.getAppLogMeta(appId, false)
            // Only a non-empty response is cached. An empty one is neither saved nor posted, so
            // the next run requests it again.
            if (meta.length() > 0) {
                saveEventMeta(appId, meta)
            } else {
                meta = JSONArray()
            }
        }

        if (meta.length() > 0) {
            AppSession.manager.getOrCreate(appId).eventMetaLiveData.postValue(meta)
        }
    }

    // Cached event meta, used only while it is at most 6 hours old
    private fun getLocalEventMeta(appId: String): JSONArray? {
        val preferences = getEventMetaPreferences() ?: return null
        var array: JSONArray? = null
        // A missing timestamp reads as -1, so the age is larger than the limit and nothing is
        // read.
        val ts = preferences.getLong("event_meta_ts@$appId", -1L)
        if (System.currentTimeMillis() - ts <= 21600000) {
            val string = preferences.getString("event_meta@$appId", "")
            if (string != null && string.isNotEmpty()) {
                try {
                    array = JSONArray(string)
                } catch (e: Throwable) {
                    Log.e("getLocalEventMeta", "error", e)
                }
            }
        }
        return array
    }
}
