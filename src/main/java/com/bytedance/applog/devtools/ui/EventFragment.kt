/*
 * Builds the event list panel from R.layout.fragment_event: a keyword box, drop-down filters, a
 * sort button and a RecyclerView that follows DevToolsState.filteredEvents. Each filter control
 * writes one field of the DevToolsState singleton and then calls refresh(), so the adapter changes
 * only through the observer attached in initViews. Watching the current session id keeps
 * appIdFilter in step and moves an EventObserver onto that session's eventMetaLiveData. The
 * companion maps turn each menu label into the value stored in the state, and their keys, in
 * declaration order, become the menu items.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.AppSession
import com.bytedance.applog.devtools.ClearKeywordClickListener
import com.bytedance.applog.devtools.DevToolsState
import com.bytedance.applog.devtools.EventAdapter
import com.bytedance.applog.devtools.EventListObserver
import com.bytedance.applog.devtools.EventObserver
import com.bytedance.applog.devtools.KeywordEditorActionListener
import com.bytedance.applog.devtools.MoreBtnListener
import com.bytedance.applog.devtools.PullClickListener
import com.bytedance.applog.devtools.PullLongClickListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ResultCallback
import com.bytedance.applog.devtools.ResultData
import com.bytedance.applog.devtools.SearchMode
import com.bytedance.applog.devtools.SearchTextWatcher
import com.bytedance.applog.devtools.StringConsumer
import com.bytedance.applog.devtools.observeWhileAttached
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

@SuppressLint("NotifyDataSetChanged")
class EventFragment : FrameLayout {
    /**
     * initViews runs first because the session observer below can fire as soon as the view
     * attaches, and by then the lateinit views must exist.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()

        // The observer is on only while this view is attached. Each new current id moves its
        // EventObserver from the logs of the session shown before to that session's logs.
        AppSession.manager.currentId().observeWhileAttached(this, object : ContentUpdater(this), Observer<String> {
            // Inside the object body `this` is the anonymous ContentUpdater, not the fragment; the
            // fragment reaches EventObserver through ContentUpdater.fragment.
            private val eventObserver = EventObserver(this)
            private var logsId: String? = null

            override fun onChanged(value: String) {
                val state = DevToolsState.get()
                // The app filter is set before refresh() so that the refreshed list already uses
                // the new id.
                state.appIdFilter = value
                state.refresh()
                // The old registration is removed before logsId is overwritten; otherwise the
                // previous id would be lost and its observeForever registration would stay. If the
                // same id arrives twice, the observer is removed and then added again.
                logsId?.let { AppSession.manager.getOrCreate(it).eventMetaLiveData.removeObserver(eventObserver) }
                logsId = value
                AppSession.manager.getOrCreate(value).eventMetaLiveData.observeForever(eventObserver)
            }
        })
    }

    /** Re-filters the events when the app changes and redraws them when its metadata arrives. */
    abstract class ContentUpdater(val fragment: EventFragment)

    /**
     * Assigned in initViews during construction; reading any of these lateinit fields earlier
     * throws.
     */
    lateinit var keyword: EditText
    lateinit var content: RecyclerView
    lateinit var totalNum: IconTextView
    lateinit var warningNum: IconTextView
    lateinit var successNum: IconTextView
    lateinit var dbNum: IconTextView

    /**
     * inflate must come first, since every findViewById below searches the children it adds to
     * this view.
     */
    fun initViews() {
        inflate(context, R.layout.fragment_event, this)
        val body = findViewById<LinearLayout>(R.id.body)
        // This relies on the inflated body already having a LayoutTransition. Enabling CHANGING
        // also animates children whose size changes, such as the more panel opening.
        body.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        keyword = findViewById(R.id.keyword)
        keyword.setOnEditorActionListener(KeywordEditorActionListener.INSTANCE)
        keyword.addTextChangedListener(SearchTextWatcher())

        val moreBtn = findViewById<MoreBtn>(R.id.more_btn)
        val morePanel = findViewById<LinearLayout>(R.id.filter_more_panel)
        moreBtn.setListener(MoreBtnListener(morePanel))

        findViewById<ImageView>(R.id.clear).setOnClickListener(ClearKeywordClickListener)

        findViewById<ImageView>(R.id.pull).run {
            setOnClickListener(PullClickListener(this@EventFragment))
            setOnLongClickListener(PullLongClickListener(this@EventFragment))
        }
        initDropMenus()

        totalNum = findViewById(R.id.event_total_num)
        successNum = findViewById(R.id.event_success_num)
        dbNum = findViewById(R.id.event_db_num)
        warningNum = findViewById(R.id.event_warning_num)
        content = findViewById(R.id.content)
        val eventAdapter = EventAdapter()
        content.adapter = eventAdapter
        content.layoutManager = LinearLayoutManager(context)
        // This observer, too, is on only while attached. Changes to any filter below reach the
        // adapter only through DevToolsState.events after refresh().
        DevToolsState.get().filteredEvents.observeWhileAttached(this, EventListObserver(this, eventAdapter))
    }

    /**
     * Each menu gets the keys of one companion map, and its listener maps the chosen label back
     * through the same map.
     */
    fun initDropMenus() {
        findViewById<DropMenu>(R.id.search_scope).run {
            // mapOf with several pairs keeps insertion order, so the menu lists the labels in the
            // order they are declared.
            setItems(searchScopes.keys.toList())
            setOnSelectListener(SearchScopeSelectListener())
        }
        findViewById<DropMenu>(R.id.type).run {
            setItems(typeFilters.keys.toList())
            setOnSelectListener(TypeSelectListener())
            // Each emission of eventTypes replaces the type menu's items. A label that is not a
            // key of typeFilters falls back to "" in TypeSelectListener, the same value as the
            // first entry.
            DevToolsState.get().eventTypes.observeWhileAttached(this, DropMenuItemsObserver(this))
        }
        findViewById<SortBtn>(R.id.sort).run {
            // Only the button's shown order is set here; DevToolsState.sortOrder changes only when
            // SortDirectionListener receives a result.
            setOrder(ResultData.DESC)
            setListener(SortDirectionListener())
        }
        findViewById<DropMenu>(R.id.filter_local_status).run {
            setItems(localStatusFilters.keys.toList())
            setOnSelectListener(LocalStatusSelectListener())
        }
        findViewById<DropMenu>(R.id.filter_remote_status).run {
            setItems(remoteStatusFilters.keys.toList())
            setOnSelectListener(RemoteStatusSelectListener())
        }
    }

    /**
     * Replaces the menu's whole item list on each emission and does not merge with the earlier
     * list.
     */
    class DropMenuItemsObserver(private val menu: DropMenu) : Observer<List<String>> {
        override fun onChanged(value: List<String>) {
            menu.setItems(value)
        }
    }

    companion object {
        @JvmField
        val searchScopes = mapOf(
            "模糊搜索" to SearchMode.ALL,
            "事件名搜索" to SearchMode.EVENT_NAME
        )

        @JvmField
        val typeFilters = mapOf(
            "全部类型" to "",
            "自定义事件" to "EVENT_V3_0",
            "预置事件" to "EVENT_V3_1",
            "全埋点事件" to "EVENT_V3_2",
            "应用启动" to "LAUNCH",
            "应用退出" to "TERMINATE",
            "用户属性" to "PROFILE",
            "内部监控" to "TRACE"
        )

        /**
         * The first entry's -1 is also the fallback in LocalStatusSelectListener. The codes skip
         * 3, so they cannot serve as menu positions.
         */
        @JvmField
        val localStatusFilters = mapOf(
            "全部上报状态" to -1,
            "已创建" to 0,
            "已采集" to 1,
            "已缓存" to 2,
            "上报成功" to 4,
            "上报失败" to 5
        )
        /**
         * As with local status, -1 is both the first entry and the lookup fallback, and the codes
         * skip 3.
         */
        @JvmField
        val remoteStatusFilters = mapOf(
            "全部录入状态" to -1,
            "已禁用" to 0,
            "正常上报" to 1,
            "未验收" to 2,
            "已删除" to 4
        )
    }

    /**
     * An unknown label falls back to SearchMode.ALL, the first entry. For example, "事件名搜索" gives
     * EVENT_NAME, and refresh() then re-runs the filtering.
     */
    class SearchScopeSelectListener : StringConsumer {
        override fun emit(item: String) {
            DevToolsState.get().run {
                searchScope = searchScopes[item] ?: SearchMode.ALL
                refresh()
            }
        }
    }

    /**
     * For example, "预置事件" sets eventTypeFilter to "EVENT_V3_1". A label that comes only from
     * eventTypes gives "".
     */
    class TypeSelectListener : StringConsumer {
        override fun emit(item: String) {
            DevToolsState.get().run {
                eventTypeFilter = typeFilters[item] ?: ""
                refresh()
            }
        }
    }

    /**
     * Stores the button's new direction and re-filters. Nothing here compares it with the old
     * order, so an unchanged direction still triggers a refresh.
     */
    class SortDirectionListener : ResultCallback {
        override fun onResult(direction: ResultData) {
            DevToolsState.get().run {
                sortOrder = direction
                refresh()
            }
        }
    }

    /**
     * For example, "上报成功" stores 4 in uploadStatusFilter; an unknown label stores -1.
     */
    class LocalStatusSelectListener : StringConsumer {
        override fun emit(item: String) {
            DevToolsState.get().run {
                uploadStatusFilter = localStatusFilters[item] ?: -1
                refresh()
            }
        }
    }

    /**
     * For example, "未验收" stores 2 in remoteStatusFilter; an unknown label stores -1.
     */
    class RemoteStatusSelectListener : StringConsumer {
        override fun emit(item: String) {
            DevToolsState.get().run {
                remoteStatusFilter = remoteStatusFilters[item] ?: -1
                refresh()
            }
        }
    }
}
