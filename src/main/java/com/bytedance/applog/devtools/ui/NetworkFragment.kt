/*
 * Builds the network request list page: it inflates the layout, wires the keyword box, the path
 * and method drop menus and the sort button, and fills a RecyclerView from NetworkMonitor's live
 * request list. Every filter listener writes one field of the process-wide NetworkMonitor and then
 * calls refresh, so the list changes only through that monitor's liveRequests. The current app id
 * from AppSession feeds the app id filter the same way.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.AdapterDataObserver
import com.bytedance.applog.devtools.AppSession
import com.bytedance.applog.devtools.ClearConfirmClickListener
import com.bytedance.applog.devtools.HttpMethodFilter
import com.bytedance.applog.devtools.KeywordEditorActionListener
import com.bytedance.applog.devtools.MoreBtnListener
import com.bytedance.applog.devtools.NetworkAdapter
import com.bytedance.applog.devtools.NetworkMonitor
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ResultCallback
import com.bytedance.applog.devtools.ResultData
import com.bytedance.applog.devtools.NetworkSearchTextWatcher
import com.bytedance.applog.devtools.StringConsumer
import com.bytedance.applog.devtools.observeWhileAttached
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

/**
 * Dev-tools page for recorded network requests: keyword, path, method and sort filters write into
 * the shared NetworkMonitor, which is then refreshed.
 */
class NetworkFragment(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /* 筛选条件-关键词 */

    private lateinit var keywordInput: EditText

    /* 内容 */

    private lateinit var contentView: androidx.recyclerview.widget.RecyclerView

    /**
     * Uses one shared instance, so every NetworkFragment registers the same observer object with
     * observeForever, and this class never removes it.
     */
    private class KeywordObserver : Observer<String> {
        companion object {

            val instance = KeywordObserver()
        }

        /**
         * Fires when the current app id changes, so only that app's requests are listed.
         */
        override fun onChanged(appId: String) {
            val manager = NetworkMonitor.getInstance()
            manager.appIdFilter = appId
            manager.refresh()
        }
    }

    private class PathSelectListener : StringConsumer {
        override fun emit(item: String) {
            val manager = NetworkMonitor.getInstance()
            // Maps the selected menu label back to its path through urlPaths. A label not in the
            // map gets "", the same value as the first entry. Example: picking the last entry sets
            // urlFilter to "/service/2/profile/".
            manager.urlFilter = urlPaths[item] ?: ""
            manager.refresh()
        }
    }

    private class MethodSelectListener : StringConsumer {
        override fun emit(item: String) {
            val manager = NetworkMonitor.getInstance()
            // An unknown label falls back to HttpMethodFilter.ALL, which matches the first menu
            // entry.
            manager.methodFilter = methodFilters[item] ?: HttpMethodFilter.ALL
            manager.refresh()
        }
    }

    private class SortDirectionListener : ResultCallback {
        override fun onResult(direction: ResultData) {
            val manager = NetworkMonitor.getInstance()
            // The ResultData from the sort button is stored unchanged as the sort order before the
            // refresh.
            manager.sortOrder = direction
            manager.refresh()
        }
    }

    init {
        // Views are inflated and wired before the app id observer is registered, because
        // observeForever delivers the current value at once if one is set, so the first refresh
        // can run immediately.
        initView()
        AppSession.manager.currentAppId().observeForever(KeywordObserver.instance)
    }

    fun initView() {
        inflate(context, R.layout.fragment_network, this)

        // 开启布局动画
        val bodyLayout = findViewById<LinearLayout>(R.id.body)
        // This relies on the body layout already carrying a LayoutTransition. Enabling CHANGING
        // also animates size changes of the children, not only adds and removes.
        val bodyLayoutTransition = bodyLayout.layoutTransition
        bodyLayoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // 初始化筛选项
        keywordInput = findViewById(R.id.keyword)
        // Keyword handling lives in these two listeners, and this class keeps no keyword state of
        // its own.
        keywordInput.setOnEditorActionListener(KeywordEditorActionListener.INSTANCE)
        keywordInput.addTextChangedListener(NetworkSearchTextWatcher())

        // 高级筛选按钮
        val moreBtn: MoreBtn = findViewById(R.id.more_btn)
        val advancedFilter = findViewById<LinearLayout>(R.id.filter_more_panel)
        // MoreBtnListener receives the advanced filter panel so that the button can act on it.
        moreBtn.setListener(MoreBtnListener(advancedFilter))

        // 清除按钮
        findViewById<ImageView>(R.id.clear).setOnClickListener(ClearConfirmClickListener.instance)

        // 初始化筛选下拉框
        initFilterMenus()

        // 内容
        contentView = findViewById(R.id.content)
        // The adapter is attached before the observer below is created, since that observer pushes
        // request lists into this same adapter instance.
        val adapter = NetworkAdapter()
        contentView.adapter = adapter
        contentView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)

        // Binds to whichever NetworkMonitor is current at build time; a later manager switch does
        // not rebind this observer.
        NetworkMonitor.getInstance().liveRequests.observeWhileAttached(this, AdapterDataObserver(adapter))
    }

    fun initFilterMenus() {
        // 接口筛选
        val pathMenu: DropMenu = findViewById(R.id.type)
        // mapOf keeps insertion order, so the menu items appear in the order written in urlPaths,
        // with the unfiltered entry first.
        pathMenu.setItems(urlPaths.keys.toList())
        pathMenu.setOnSelectListener(PathSelectListener())

        // 请求方式筛选
        val methodMenu: DropMenu = findViewById(R.id.method)
        methodMenu.setItems(methodFilters.keys.toList())
        methodMenu.setOnSelectListener(MethodSelectListener())

        // 排序
        val sortBtn: SortBtn = findViewById(R.id.sort)
        // The initial order is set before SortDirectionListener is attached, so it does not reach
        // the listener, and NetworkMonitor's sortOrder is not written here.
        sortBtn.setOrder(ResultData.DESC)
        sortBtn.setListener(SortDirectionListener())
    }

    companion object {

        /**
         * Keys are the menu labels shown to the user, and values are the path strings stored in
         * NetworkMonitor.urlFilter.
         */
        val urlPaths = mapOf(
            "接口不限" to "",
            "上报事件接口" to "/service/2/app_log/",
            "服务配置接口" to "/service/2/log_settings/",
            "设备注册接口" to "/service/2/device_register/",
            "APP激活接口" to "/service/2/app_alert_check/",
            "AB实验接口" to "/service/2/abtest_config/",
            "深度链接接口" to "/service/2/alink_data",
            "延迟深度链接接口" to "/service/2/attribution_data",
            "用户属性接口" to "/service/2/profile/"
        )

        /**
         * Keys are the menu labels, and values are the HttpMethodFilter stored in
         * NetworkMonitor.methodFilter.
         */
        val methodFilters = mapOf(
            "方式不限" to HttpMethodFilter.ALL,
            "POST" to HttpMethodFilter.POST,
            "GET" to HttpMethodFilter.GET
        )
    }
}
