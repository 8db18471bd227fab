/*
 * After a click, fetches event metadata for the selected app on a background thread, showing a
 * progress dialog meanwhile and a toast with the result. Nothing happens without a selected app
 * id, and a missing credential pair only shows a hint; AppLogDevTools.setOpenApiAuthKey fills that
 * map.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.Toast
import com.bytedance.applog.devtools.ui.EventFragment
import org.json.JSONArray

/**
 * 拉取元数据点击监听
 */
internal class PullClickListener(private val fragment: EventFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val appId = AppSession.currentAppId.value ?: return
        if (!RestfulClient.credentialsByAppId.containsKey(appId)) {
            Toast.makeText(fragment.context, "获取元数据前请先设置AK&SK", Toast.LENGTH_LONG).show()
            return
        }
        val dialog = ProgressDialog(fragment.context)
        dialog.setMessage("正在获取元数据...")
        dialog.show()
        Thread(MetaDataFetchTask(appId, dialog, this)).start()
    }


    private class MetaDataFetchTask(
        private val appId: String,
        private val dialog: ProgressDialog,
        private val listener: PullClickListener
    ) : Runnable {
        override fun run() {
            // This runs on the worker thread, so results reach the UI only through postValue and
            // runOnUiThread.
            val meta: JSONArray = RestfulClient.instance.getAppLogMeta(appId, true)
            var events: JSONArray
            // Only a non-empty result is saved and published; an empty one leaves the previously
            // published metadata in place.
            if (meta.length() > 0) {
                saveEventMeta(appId, meta)
                events = meta
            } else {
                events = JSONArray()
            }
            if (events.length() > 0) {
                AppSession.manager.getOrCreate(appId).eventMetaLiveData.postValue(events)
                // The toast is lost if no activity is resumed by then, since
                // DialogWindow.activityRef is cleared on pause.
                val activity: Activity? = DialogWindow.activityRef?.get()
                activity?.runOnUiThread(Runnable {
                    Toast.makeText(
                        listener.fragment.context, "元数据已刷新", Toast.LENGTH_SHORT
                    ).show()
                })
            } else {
                val activity: Activity? = DialogWindow.activityRef?.get()
                activity?.runOnUiThread(Runnable {
                    Toast.makeText(
                        listener.fragment.context, "未获取到任何元数据", Toast.LENGTH_SHORT
                    ).show()
                })
            }
            dialog.dismiss()
        }
    }
}
