/*
 * Shows five check items for the selected app, each starting in a checking state, and keeps their
 * observers bound to that app's session. Whenever AppSession's current app id changes while the
 * view is attached, bindData detaches the observers held in this view's fields from the previously
 * bound app. It then registers new version, config and init status observers on the new app's
 * LiveData. buildStatusMap combines local and server switch values into the ordered rows of the
 * module check item.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.AppSession
import com.bytedance.applog.devtools.StatusTrackObserver
import com.bytedance.applog.devtools.DevToolsState
import com.bytedance.applog.devtools.EventFilter
import com.bytedance.applog.devtools.RestfulClient
import com.bytedance.applog.devtools.NetworkMonitor
import com.bytedance.applog.devtools.NetworkRecord
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.StatusChangeObserver
import com.bytedance.applog.devtools.StatusVersionObserver
import com.bytedance.applog.devtools.observeWhileAttached
import com.bytedance.applog.devtools.ui.component.StatusItemView
import org.json.JSONObject

class StatusFragment(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * These fields hold the observer instances registered last, so the next bindData can remove
     * exactly those from the previous session.
     */
    private var versionObserver: Observer<JSONObject>? = null
    private var configObserver: Observer<JSONObject>? = null
    private var initStatusObserver: Observer<String>? = null
    /**
     * These public fields are set outside this class. bindData only detaches and clears them and
     * never registers replacements.
     */
    var networkObserver: Observer<List<NetworkRecord>>? = null
    var collectedAppIdsObserver: Observer<List<String>>? = null
    var savedAppIdsObserver: Observer<List<String>>? = null
    var uploadStatusesObserver: Observer<List<String>>? = null
    /**
     * Holds the app id whose session currently holds the observers, and stays null until the first
     * bindData.
     */
    private var boundId: String? = null

    /**
     * These are exposed as plain Java fields for callers outside this class. checkModuleView stays
     * private and is updated through buildStatusMap.
     */
    @JvmField val checkVersionView: StatusItemView
    @JvmField val checkInitView: StatusItemView
    private val checkModuleView: StatusItemView
    @JvmField val checkRemoteView: StatusItemView
    @JvmField val checkUploadView: StatusItemView

    init {
        inflate(context, R.layout.fragment_status, this)

        checkVersionView = findViewById(R.id.check_version)
        checkInitView = findViewById(R.id.check_init)
        checkModuleView = findViewById(R.id.check_module)
        checkRemoteView = findViewById(R.id.check_remote)
        checkUploadView = findViewById(R.id.check_upload)

        // Every item shows the checking state until an observer reports a result for it.
        checkVersionView.showChecking()
        checkInitView.showChecking()
        checkModuleView.showChecking()
        checkRemoteView.showChecking()
        checkUploadView.showChecking()

        // Each app id change rebinds all status observers to that app's session, while attached.
        AppSession.manager.currentAppId().observeWhileAttached(this, object : Observer<String> {
            override fun onChanged(t: String) {
                bindData(this@StatusFragment, t)
            }
        })
    }

    companion object {
        /**
         * 绑定数据,并添加感知状态的观察者
         */
        fun bindData(statusFragment: StatusFragment, currentId: String) {

            // This is true only when the tracker class is found at runtime. It is passed to the
            // version and config observers.
            val isFullStat: Boolean = EventFilter.isClassPresent("com.bytedance.applog.tracker.Tracker")


            // The observers of the app bound before come off that app's LiveData.
            val previousId = statusFragment.boundId ?: currentId
            // On the first call previousId falls back to currentId, but the three private observer
            // fields are still null then, so nothing is removed. Example: switching from app A to
            // B removes the old version observer from session A's initConfigLiveData and adds a
            // new one on session B.
            statusFragment.boundId = currentId
            var versionObserver = statusFragment.versionObserver

            if (versionObserver != null) {
                AppSession.manager.session(previousId).initConfigLiveData.removeObserver(versionObserver)
                statusFragment.versionObserver = null
            }
            versionObserver = StatusVersionObserver(statusFragment, isFullStat, currentId)
            statusFragment.versionObserver = versionObserver
            // observeForever keeps the observer active regardless of any lifecycle, so it stays
            // registered until the next bindData removes it.
            AppSession.manager.session(currentId).initConfigLiveData.observeForever(versionObserver)


            var configObserver = statusFragment.configObserver
            if (configObserver != null) {
                AppSession.manager.session(previousId).serverConfigLiveData.removeObserver(configObserver)
                statusFragment.configObserver = null
            }
            // The argument order differs from StatusVersionObserver: here the app id comes before
            // isFullStat.
            configObserver = StatusTrackObserver(statusFragment, currentId, isFullStat)
            statusFragment.configObserver = configObserver
            AppSession.manager.session(currentId).serverConfigLiveData.observeForever(configObserver)


            var initStatusObserver = statusFragment.initStatusObserver
            if (initStatusObserver != null) {
                // The init status observer is removed here, but its replacement is registered only
                // at the end of the method, after the other observers are cleared.
                AppSession.manager.session(previousId).initStatus.removeObserver(initStatusObserver)
                statusFragment.initStatusObserver = null
            }

            val networkObserver = statusFragment.networkObserver
            if (networkObserver != null) {
                // The observer is removed from whichever NetworkMonitor instance is current at
                // this call.
                NetworkMonitor.getInstance().liveRequests.removeObserver(networkObserver)
                statusFragment.networkObserver = null
            }

            val collectedAppIdsObserver = statusFragment.collectedAppIdsObserver
            if (collectedAppIdsObserver != null) {
                // These three observers are removed from DevToolsState.holder.current() as of this
                // call, not from the app session.
                DevToolsState.holder.current().collectedAppIds.removeObserver(collectedAppIdsObserver)
                statusFragment.collectedAppIdsObserver = null
            }

            val savedAppIdsObserver = statusFragment.savedAppIdsObserver
            if (savedAppIdsObserver != null) {
                DevToolsState.holder.current().savedAppIds.removeObserver(savedAppIdsObserver)
                statusFragment.savedAppIdsObserver = null
            }

            val uploadStatusesObserver = statusFragment.uploadStatusesObserver
            if (uploadStatusesObserver != null) {
                DevToolsState.holder.current().uploadStatuses.removeObserver(uploadStatusesObserver)
                statusFragment.uploadStatusesObserver = null
            }

            initStatusObserver = StatusChangeObserver(statusFragment, currentId)
            statusFragment.initStatusObserver = initStatusObserver
            AppSession.manager.session(currentId).initStatus.observeForever(initStatusObserver)
        }

        /**
         * 汇总本地与服务端的开关状态,展示在模块检查项中
         */
        fun buildStatusMap(
            statusFragment: StatusFragment,
            currentId: String,
            isFullStat: Boolean,
            trackerValues: JSONObject,
            configValues: JSONObject
        ){
            // LinkedHashMap keeps insertion order, so the rows appear as full tracking, AB, H5 and
            // the fixed version row, followed by the credentials row if it is added.
            val moduleStatus: HashMap<String, String> = LinkedHashMap()
            // optBoolean yields false when the key is missing or its value is not a boolean, so an
            // absent switch counts as off.
            val localEnable = trackerValues.optBoolean("全埋点开关", false)
            val remoteEnable = configValues.optBoolean("全埋点开关", false)
            val localABEnable = trackerValues.optBoolean("AB实验开关", false)
            val remoteABEnable = configValues.optBoolean("AB实验开关", false)

            // Matching values give one word, while differing values list both sides. Example:
            // local on and server off gives "本地开启,服务关闭".
            val fullDesc: String = if (localEnable == remoteEnable) {
                if (localEnable) {
                    "开启"
                } else {
                    "关闭"
                }
            } else {
                val sb = StringBuilder()
                sb.append(if (localEnable) "本地开启," else "本地关闭,")
                sb.append(if (remoteEnable) "服务开启" else "服务关闭")
                "$sb"
            }
            // Only when both sides are on but isFullStat is false does the row get the W: prefix
            // and the suffix, giving "W:开启但非全埋点版本".
            moduleStatus["全埋点开关"] = if (!isFullStat && localEnable && remoteEnable) "W:$fullDesc" + "但非全埋点版本" else fullDesc

            val abDesc: String =
                if (localABEnable == remoteABEnable) {
                    if (localABEnable) "开启" else "关闭"
                } else {
                    val sb = StringBuilder()
                    sb.append(if (localABEnable) "本地开启," else "本地关闭,")
                    sb.append(if (remoteABEnable) "服务开启" else "服务关闭")
                    "$sb"
                }
            moduleStatus["AB实验开关"] = abDesc

            // The H5 row reads only the local tracker values and has no server counterpart.
            val enableH5: Boolean = trackerValues.optBoolean("H5打通开关", false)
            val h5Desc: String = if (enableH5) "开启" else "关闭"
            moduleStatus["H5打通开关"] = h5Desc

                // This is a fixed string and is not read from any build setting.
                moduleStatus["DevTools版本"] = "2.2.1"
            // The credentials row is added only when RestfulClient has no entry for this app id.
            // When credentials are present, the row is left out.
            if (!RestfulClient.credentialsByAppId.containsKey(currentId)) {
                moduleStatus["DevTools功能"] = "W:AK&SK未设置"
            }

            // Because checkModuleView is private, this helper is the route by which the module
            // item gets its status.
            statusFragment.checkModuleView.showStatus(moduleStatus)
        }
    }
}
