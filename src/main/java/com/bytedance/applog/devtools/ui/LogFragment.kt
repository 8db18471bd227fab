/*
 * Builds the log panel: a keyword box, module, level and sort controls, a share button and a
 * RecyclerView that follows LogFilterStore.filteredLogs. Each control writes one field of the
 * LogFilterStore singleton and calls refresh(), and the list adapter follows filteredLogs only
 * while the view is attached. SessionObserver keeps appIdFilter equal to the current session id.
 * The companion maps supply both the menu labels and the codes stored in the store.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.AppSession
import com.bytedance.applog.devtools.LogClearKeywordClickListener
import com.bytedance.applog.devtools.LogFilterStore
import com.bytedance.applog.devtools.KeywordEditorActionListener
import com.bytedance.applog.devtools.LogKeywordTextWatcher
import com.bytedance.applog.devtools.LogListAdapter
import com.bytedance.applog.devtools.LogListObserver
import com.bytedance.applog.devtools.MoreBtnListener
import com.bytedance.applog.devtools.LogShareListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ResultCallback
import com.bytedance.applog.devtools.ResultData
import com.bytedance.applog.devtools.StringConsumer
import com.bytedance.applog.devtools.observeWhileAttached
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.MoreBtn
import com.bytedance.applog.devtools.ui.component.SortBtn

class LogFragment : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()

        // SessionObserver is a single object, so a second LogFragment passes the same observer and
        // LiveData keeps one entry for it. The registration is not tied to attachment and stays
        // after the view detaches.
        AppSession.manager.currentId().observeForever(SessionObserver)
    }

    lateinit var keyword: EditText

    /**
     * Returns the context this view was built with.
     */
    fun requireContext(): Context = context
    lateinit var content: RecyclerView

    /**
     * inflate comes first because the lookups below search the children it adds.
     */
    fun initViews() {
        inflate(context, R.layout.fragment_log, this)
        val body = findViewById<LinearLayout>(R.id.body)
        // This requires the inflated body to have a LayoutTransition; CHANGING animates the body
        // when a child changes size.
        body.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        keyword = findViewById(R.id.keyword)
        keyword.setOnEditorActionListener(KeywordEditorActionListener.INSTANCE)
        keyword.addTextChangedListener(LogKeywordTextWatcher())

        val moreBtn = findViewById<MoreBtn>(R.id.more_btn)
        val morePanel = findViewById<LinearLayout>(R.id.filter_more_panel)
        moreBtn.setListener(MoreBtnListener(morePanel))

        findViewById<ImageView>(R.id.clear).setOnClickListener(LogClearKeywordClickListener)

        // The share listener receives the fragment itself rather than a single view.
        findViewById<ImageView>(R.id.share).setOnClickListener(LogShareListener(this))

        initDropMenus()

        content = findViewById(R.id.content)
        val logAdapter = LogListAdapter()
        content.adapter = logAdapter
        content.layoutManager = LinearLayoutManager(context)
        // The adapter receives updates only between attach and detach; filter changes reach it
        // only after refresh().
        LogFilterStore.get().filteredLogs.observeWhileAttached(this, LogListObserver(logAdapter))
    }

    /**
     * Item lists are copied from the companion maps once, in declaration order.
     */
    fun initDropMenus() {
        findViewById<DropMenu>(R.id.module).run {
            setItems(moduleCodes.keys.toList())
            setOnSelectListener(ModuleSelectListener())
        }
        findViewById<DropMenu>(R.id.level).run {
            setItems(levelCodes.keys.toList())
            setOnSelectListener(LevelSelectListener())
        }
        findViewById<SortBtn>(R.id.sort).run {
            // Only the button's display is set to DESC; LogFilterStore.sortOrder changes when
            // LogSortDirectionListener fires.
            setOrder(ResultData.DESC)
            setListener(LogSortDirectionListener())
        }
    }

    /**
     * Each new session id becomes appIdFilter and is followed at once by refresh().
     */
    object SessionObserver : Observer<String> {
        override fun onChanged(value: String) {
            LogFilterStore.get().run {
                appIdFilter = value
                refresh()
            }
        }
    }

    /**
     * The maps are mutable, but each menu copies its keys only in initDropMenus. A later change
     * alters what the listeners look up, but not the labels already shown.
     */
    companion object {
        /**
         * Menu order follows declaration, not code: the last label maps to 0. The first entry's -1
         * is also the fallback in ModuleSelectListener.
         */
        @JvmField
        val moduleCodes: MutableMap<String, Int> = mutableMapOf(
            "模块不限" to -1,
            "设备注册" to 1,
            "AB实验" to 2,
            "ALink" to 3,
            "埋点" to 4,
            "数据库" to 5,
            "埋点验证" to 6,
            "视图曝光" to 7,
            "内部监控" to 8,
            "用户属性" to 9,
            "圈选" to 10,
            "网络请求" to 11,
            "其他" to 0
        )

        /**
         * The codes rise from 0 to 5 in declaration order, after the -1 first entry that matches
         * the listener fallback.
         */
        @JvmField
        val levelCodes: MutableMap<String, Int> = mutableMapOf(
            "Level不限" to -1,
            "VERBOSE" to 0,
            "DEBUG" to 1,
            "INFO" to 2,
            "WARNING" to 3,
            "ERROR" to 4,
            "ASSERT" to 5
        )
    }

    /**
     * For example, "埋点" stores 4 in categoryFilter; an unknown label stores -1.
     */
    class ModuleSelectListener : StringConsumer {
        override fun emit(item: String) {
            LogFilterStore.get().run {
                categoryFilter = moduleCodes[item] ?: -1
                refresh()
            }
        }
    }

    /**
     * For example, "WARNING" stores 3 in minLevel; an unknown label stores -1.
     */
    class LevelSelectListener : StringConsumer {
        override fun emit(item: String) {
            LogFilterStore.get().run {
                minLevel = levelCodes[item] ?: -1
                refresh()
            }
        }
    }

    /**
     * Stores the new direction and refreshes, even when the direction is unchanged.
     */
    class LogSortDirectionListener : ResultCallback {
        override fun onResult(direction: ResultData) {
            LogFilterStore.get().run {
                sortOrder = direction
                refresh()
            }
        }
    }
}
