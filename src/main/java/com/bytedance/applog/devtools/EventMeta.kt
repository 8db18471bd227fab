/*
 * Stores each app's event metadata as a JSON string in private shared preferences, with the save
 * time in milliseconds beside it.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.applog.devtools.provider.AppLifeCycleProvider
import org.json.JSONArray

fun getEventMetaPreferences(): SharedPreferences? {
    // This is null until AppLifeCycleProvider has an app context, and saveEventMeta then writes
    // nothing.
    return AppLifeCycleProvider.appContext?.getSharedPreferences("devtools_event_meta", Context.MODE_PRIVATE)
}

fun saveEventMeta(appId: String, data: JSONArray) {
    getEventMetaPreferences()?.edit()?.putString("event_meta@$appId", data.toString())
        ?.putLong("event_meta_ts@$appId", System.currentTimeMillis())
        ?.apply()
}
