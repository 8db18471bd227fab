/*
 * Shows the identifiers and configuration of the app id currently selected in AppSession, as a
 * FrameLayout whose body is rebuilt on each app id change. A basic-info section of ID rows comes
 * first, then four config sections separated by dividers, each bound to a LiveData from
 * manager.getOrCreate(appId). Each config section's observer hands the new value to one of four
 * companion extension functions. Each function resets the section, then shows a placeholder for
 * null or empty data, or fills it with one row per JSON key or with a single JsonView. The
 * @JvmStatic companion functions expose those same four fillers under other names.
 */
package com.bytedance.applog.devtools.ui

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.bytedance.applog.devtools.AppSession
import com.bytedance.applog.devtools.AppInfoModel
import com.bytedance.applog.devtools.DividerView
import com.bytedance.applog.devtools.EventFilter
import com.bytedance.applog.devtools.InfoItem
import com.bytedance.applog.devtools.ObjectLabel
import com.bytedance.applog.devtools.PlaceholderView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ServerTimeOffsetObserver
import com.bytedance.applog.devtools.SimpleTextObserver
import com.bytedance.applog.devtools.TextInfoView
import com.bytedance.applog.devtools.TextLabelObserver
import com.bytedance.applog.devtools.TextViewObserver
import com.bytedance.applog.devtools.TitleTextObserver
import com.bytedance.applog.devtools.ValueTextObserver
import com.bytedance.applog.devtools.observeWhileAttached
import com.bytedance.applog.devtools.ui.component.JsonView

import org.json.JSONArray
import org.json.JSONObject

class AppInfoFragment : FrameLayout {
    /**
     * 12dp converted to pixels for the current screen density, so a density of 2.0 gives 24f;
     * addJsonView truncates it to Int for the JsonView's vertical padding.
     */
    val padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f, resources.displayMetrics
    )

    /**
     * The only constructor takes attrs, and it runs initViews right away, so body is assigned
     * before any observer can fire.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Assigned only in initViews; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var body: LinearLayout

    fun initViews() {
        // Inflating with this as root attaches the layout's children to this frame, which is why
        // findViewById on the next line can find body.
        inflate(context, R.layout.fragment_base_info, this)
        body = findViewById(R.id.body)

        // CHANGING makes the body also animate when a child changes size, such as a section being
        // reset and refilled, not only when children are added or removed.
        body.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        val manager = AppSession.manager
        // The observer is on only while the fragment is attached, and each appId change rebuilds the
        // whole body.
        AppSession.currentAppId.observeWhileAttached(this, object : Observer<String> {
            override fun onChanged(appId: String) {
                // remove
                body.removeAllViews()

                // Each row pairs its own observer class with a different LiveData of the same
                // manager entry; getOrCreate is called again per row with the same appId.
                val basicInfo = AppInfoModel<Any>(context, "基本信息")
                basicInfo.addView(TextInfoView<String>(context, "IID").apply {
                    observe(manager.getOrCreate(appId).installId, TextViewObserver(this))
                })
                basicInfo.addView(TextInfoView<String>(context, "UUID").apply {
                    observe(manager.getOrCreate(appId).uuid, SimpleTextObserver(this))
                })
                basicInfo.addView(TextInfoView<String>(context, "DID").apply {
                    observe(manager.getOrCreate(appId).did, TextLabelObserver(this))
                })
                basicInfo.addView(TextInfoView<String>(context, "SSID").apply {
                    observe(manager.getOrCreate(appId).ssid, TitleTextObserver(this))
                })
                basicInfo.addView(TextInfoView<String>(context, "BD_DID").apply {
                    observe(manager.getOrCreate(appId).bdDid, ValueTextObserver(this))
                })
                basicInfo.addView(TextInfoView<JSONObject>(context, "与服务端时间差").apply {
                    observe(manager.getOrCreate(appId).serverTimeLiveData, ServerTimeOffsetObserver(this))
                })
                // Only the basic-info section is expanded here; the config sections keep whatever
                // state AppInfoModel starts with.
                basicInfo.expand()
                body.addView(basicInfo)

                body.addView(DividerView(body.context, 1, 24))

                val initSection = AppInfoModel<JSONObject>(context, "初始化配置")
                body.addView(initSection)
                // The as? cast turns any non-JSONObject value into null, so such a value ends up
                // as the placeholder rather than an error.
                initSection.observe(manager.getOrCreate(appId).initConfigLiveData, object : Observer<Any> {
                    override fun onChanged(json: Any?) {
                        this@AppInfoFragment.populateJsonSection(initSection, json as? JSONObject)
                    }
                })

                // The server-config section goes through populateTextSection, which passes on/off
                // labels equal to bindToggle's defaults, so its output matches
                // populateFlagSection.
                val headerSection = AppInfoModel<JSONObject>(context, "服务端配置")
                body.addView(DividerView(body.context, 1, 24))
                body.addView(headerSection)
                headerSection.observe(manager.getOrCreate(appId).serverConfigLiveData, object : Observer<Any> {
                    override fun onChanged(json: Any?) {
                        this@AppInfoFragment.populateTextSection(headerSection, json as? JSONObject)
                    }
                })

                val statsSection = AppInfoModel<JSONObject>(context, "公共参数配置")
                body.addView(DividerView(body.context, 1, 24))
                body.addView(statsSection)
                statsSection.observe(manager.getOrCreate(appId).commonParamsLiveData,
                    object: Observer<Any> {
                        override fun onChanged(json: Any?) {
                            this@AppInfoFragment.populateFlagSection(statsSection, json as? JSONObject)
                        }
                    })

                // The AB section receives the raw value without a cast, so a non-empty JSONArray
                // can be shown here too.
                val abSection = AppInfoModel<JSONObject>(context, "AB实验配置")
                body.addView(DividerView(body.context, 1, 24))
                body.addView(abSection)
                abSection.observe(manager.getOrCreate(appId).abConfigLiveData,
                    object: Observer<Any> {
                        override fun onChanged(json: Any?) {
                            this@AppInfoFragment.addJsonView(abSection, json)
                        }
                    })

                // A trailing divider closes the last section.
                body.addView(DividerView(body.context, 1, 24))
            }
        })
    }

    /**
     * A missing key makes opt return null, which becomes an empty string; a JSON null value is
     * JSONObject.NULL, whose text is "null".
     */
    private fun InfoItem.bindText(json: JSONObject?, key: String) {
        val value = json?.opt(key)
        setText(value?.toString() ?: "")
    }

    companion object {
        /**
         * These wrappers only forward their arguments to the private companion extensions, so Java
         * callers can fill a section outside the LiveData observers.
         */
        @JvmStatic
        fun updateHeader(fragment: AppInfoFragment, model: AppInfoModel<*>, data: JSONObject?) = fragment.populateTextSection(model, data)

        @JvmStatic
        fun updateDetail(fragment: AppInfoFragment, model: AppInfoModel<*>, data: Any?) = fragment.addJsonView(model, data)

        @JvmStatic
        fun bindAppInfo(fragment: AppInfoFragment, model: AppInfoModel<*>, data: JSONObject?) = fragment.populateJsonSection(model, data)

        @JvmStatic
        fun refreshAppInfo(fragment: AppInfoFragment, model: AppInfoModel<*>, data: JSONObject?) = fragment.populateFlagSection(model, data)

        private fun AppInfoFragment.populateTextSection(
            view: AppInfoModel<*>,
            value: Any?
        ) {
            // The reset comes first so that a refill replaces the earlier rows instead of adding
            // to them.
            view.reset()
            // A placeholder is shown for null, for anything that is not a JSONObject, and for an
            // empty object. For example, {} or a JSONArray shows the placeholder, while
            // {"a":true,"b":3} gives a toggle row a and a text row b reading "3".
            if (value == null
                || (value !is JSONObject || value.length() <= 0)
            ) {
                view.addView(PlaceholderView(context))
                return
            }

            // Rows follow the key order of JSONObject.keys(), and each key gets its row from
            // itemFor.
            value.keys().forEach {
                val v = value.opt(it)
                val item = view.itemFor(it)
                when (v) {
                    is Boolean -> item.bindToggle(
                        this, value, it,
                        onText = "已开启",
                        offText = "已关闭"
                    )
                    else -> item.bindText(value, it)
                }
            }
        }

        private fun AppInfoFragment.populateFlagSection(
            view: AppInfoModel<*>,
            value: Any?
        ) {
            // Same flow as populateTextSection, except that bindToggle uses its default on/off
            // labels.
            view.reset()
            if (value == null
                || (value !is JSONObject || value.length() <= 0)
            ) {
                view.addView(PlaceholderView(context))
                return
            }

            value.keys().forEach {
                val v = value.opt(it)
                val item = view.itemFor(it)
                when (v) {
                    is Boolean -> item.bindToggle(this, value, it)
                    else -> item.bindText(value, it)
                }
            }
        }

        private fun AppInfoFragment.populateJsonSection(
            view: AppInfoModel<*>,
            value: JSONObject?
        ) {
            view.reset()
            // The type is already JSONObject here, so only null or empty needs the placeholder.
            if (value == null || value.length() <= 0) {
                view.addView(PlaceholderView(context))
                return
            }

            value.keys().forEach {
                val v = value.opt(it)
                val item = view.itemFor(it)
                // The sensitive tip is set before the value is bound, so a sensitive key shows
                // both the tip and its value.
                if (EventFilter.sensitiveKeys.contains(it)) {
                    item.setTip("敏感参数")
                }
                // Nested objects and non-empty arrays are shown as JSON, while an empty array goes
                // through bindText and reads "[]".
                when (v) {
                    is Boolean -> item.bindToggle(this, value, it)
                    is JSONObject -> item.setJson(v)
                    // empty arrays are shown as plain text
                    is JSONArray -> if (v.length() > 0) item.setJson(v) else item.bindText(value, it)
                    else -> item.bindText(value, it)
                }
            }
        }

        /**
         * Turns the row into a toggle display: the toggle container is shown and the JSON one
         * hidden, and the color, text, icon and checked state all follow a single boolean.
         */
        private fun InfoItem.bindToggle(
            view: AppInfoFragment, json: JSONObject?,
            key: String,
            onText: String = "已开启",
            offText: String = "已关闭"
        ) {
            // optBoolean with a default of false, together with the null check, makes a null json
            // or a missing key show as off.
            val value = json?.optBoolean(key, false) ?: false

            val switchText = if (value) onText else offText
            toggleContainer.visibility = VISIBLE
            jsonContainer.visibility = GONE
            valueView.setTextColor(Color.parseColor(if (value) "#00B42A" else "#F53F3F"))
            valueView.text = switchText
            iconView.setImageResource(if (value) R.drawable.checked_icon else R.drawable.unchecked_icon)
            checked = value
        }

        private fun AppInfoFragment.addJsonView(view: AppInfoModel<*>, value: Any?) {
            view.reset()
            // Only a non-empty JSONObject or JSONArray gets a JsonView; for example, a string or
            // [] shows the placeholder, while [1] is rendered.
            if (value == null
                || !((value is JSONObject && value.length() > 0)
                        || (value is JSONArray && value.length() > 0))
            ) {
                view.addView(PlaceholderView(context))
                return
            }

            JsonView(context, null).apply {
                showJson(value, false, true)
                setPaddingVertical(padding.toInt())
                setJsonBackground(R.drawable.info_item_bg)
                view.addView(this)
            }
            // The listener is set only on the JsonView path; the placeholder path returns before
            // reaching it.
            view.setListener(ObjectLabel(value))
        }
    }
}
