package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment
import java.net.URL

/**
 * Turns network records for one app into per-check status texts and hands resultMap to the
 * fragment's status view on every change. pathMap maps check keys to URL paths.
 */
class RequestStatusObserver(
    val fragment: StatusFragment,
    val appId: String,
    val pathMap: Map<String, String>,
    val resultMap: MutableMap<String, String>
) : Observer<List<NetworkRecord>>
{

    override fun onChanged(records: List<NetworkRecord>) {
        val filterPaths = arrayListOf<String>()
        records.forEach {
            if (it.appId != appId) {
                return@forEach
            }
            val url = URL(it.url)
            // Once a finished record for a path has been written, later records with that path are
            // skipped, so the first finished one in list order wins. A pending result can still be
            // overwritten by a later finished one.
            if (filterPaths.contains(url.path)) {
                return@forEach
            }

            pathMap.forEach { path ->
                if (url.path != path.value) {
                    return@forEach
                }

                if (it.duration > 0) {
                    resultMap[path.key] = if (200 <= it.statusCode && 299 >= it.statusCode) {
                        "正常"
                    } else {
                        "E:${it.statusCode}, ${it.errorMessage ?: "未知异常"}"
                    }
                    filterPaths.add(url.path)

                } else {
                    resultMap[path.key] = "L:等待请求返回..."
                }
            }
        }

        fragment.checkRemoteView.showStatus(resultMap)
    }
}
