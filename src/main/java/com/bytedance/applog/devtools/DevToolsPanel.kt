/*
 * Builds the floating devtools panel: a dialog with an app-id picker, a close button and five
 * tabs, each tab pairing a nav item with a content view. Launcher reopens the last panel dialog
 * while a weak reference still reaches it, and otherwise creates a new one. bindContent wires the
 * app-id live data to the picker and the label, restores the last chosen tab from shared
 * preferences, and reports open, tab show and tab hide events. onDismiss reports the close and
 * flushes the reporter.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.AppInfoFragment
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.devtools.ui.NetworkFragment
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.component.NavItemView
import java.lang.ref.WeakReference

class DevToolsPanel : FloatingViewItem(R.layout.main_panel) {

    companion object {
        val launcher = Launcher()

        fun show() = launcher.show()

        @SuppressLint("StaticFieldLeak")
        private var currentDialog: WeakReference<MessageDialog>? = null

        /** One metadata observer per app, whichever panel asked for it. */
        private val metaObservers = mutableMapOf<String, EventMetaObserver>()
    }

    class Launcher {
        /**
         * Synchronized so concurrent calls run the reuse-or-create check one at a time.
         */
        @Synchronized
        fun show() {
            // Reopens the dialog if it is still reachable; once the weak reference has cleared or
            // was never set, a new panel is built on the shown activity, if there is one.
            currentDialog?.get()?.show() ?:
                MessageDialog.activityRef?.get()?.let { MessageDialog(DevToolsPanel()).show() }
        }

    }

    //==============================
    // overrides
    //==============================

    override fun bindContent(dialog: MessageDialog, view: View) {
        // Recorded first so a later Launcher.show reopens this dialog instead of building another.
        currentDialog = WeakReference(dialog)
        // Reporter setup runs only when tracking is enabled; the report calls below are made
        // either way.
        if (AppLogDevTools.trackEnabled) {
            EventReporter.api.initialize(view.context)
        }
        // On API 21 and later the existing background drawable is tinted; older versions replace
        // it with a plain color fill.
        val holderLayout = dialog.holder
        val bgColor = Color.parseColor("#F0F2F3F8")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holderLayout.contentView.backgroundTintList = ColorStateList.valueOf(bgColor)
        } else {
            holderLayout.contentView.setBackgroundColor(bgColor)
        }
        val appIdBtn = view.findViewById<LinearLayout>(R.id.app_id_btn)
        val appIdText = view.findViewById<TextView>(R.id.app_id_text)
        // The list may not be loaded yet; the picker then starts empty, and SelectorDataObserver
        // fills it when the list arrives.
        val appIdList = AppSession.manager.getAppIdList().value
        appIdText.text = AppSession.manager.getCurrentAppId().value
        val popupMenu = PopupMenu(appIdBtn, appIdList ?: emptyList(), AppIdSelectListener(), true)
        // Both observers are on only while the panel is attached, so a closed panel is neither kept
        // nor updated.
        AppSession.manager.getAppIdList().observeWhileAttached(view, SelectorDataObserver(popupMenu))
        AppSession.manager.getCurrentAppId().observeWhileAttached(view, AppIdTextObserver(appIdText))
        val closeBtn = view.findViewById<RelativeLayout>(R.id.close_btn)
        closeBtn.setOnClickListener(
            CloseClickListener(dialog)
        )
        val statusLayout = view.findViewById<StatusFragment>(R.id.statusFragment)
        val settingLayout = view.findViewById<AppInfoFragment>(R.id.baseInfoFragment)
        val logLayout = view.findViewById<LogFragment>(R.id.logFragment)
        val eventLayout = view.findViewById<EventFragment>(R.id.eventFragment)
        val networkLayout = view.findViewById<NetworkFragment>(
            R.id.networkFragment
        )
        val nav_status = view.findViewById<NavItemView>(R.id.nav_status)
        val nav_event = view.findViewById<NavItemView>(R.id.nav_event)
        val nav_log = view.findViewById<NavItemView>(R.id.nav_log)
        val nav_setting = view.findViewById<NavItemView>(R.id.nav_setting)
        val nav_net = view.findViewById<NavItemView>(R.id.nav_net)
        // The keys are the values stored under nav_btn, and each label prefixes the show and
        // hidden events that selectTab reports.
        val navMap: MutableMap<String, NavEntry> = mutableMapOf(
            "status" to NavEntry(
                nav_status, statusLayout, "devtools_tab_status"
            ),
            "event" to NavEntry(
                nav_event, eventLayout, "devtools_tab_event"
            ),
            "log" to NavEntry(
                nav_log,
                logLayout,
                "devtools_tab_log",
            ),
            "setting" to NavEntry(
                nav_setting,
                settingLayout,
                "devtools_tab_info",
            ),
            "net" to NavEntry(
                nav_net,
                networkLayout,
                "devtools_tab_net",
            )
        )
        val appContext = view.context.applicationContext
        val pref = appContext.getSharedPreferences("devtools_cache", Context.MODE_PRIVATE)
        // Falls back to status when no tab was saved; a saved key that is not in navMap leaves
        // every tab unselected.
        val defaultTab = pref.getString("nav_btn", "status") ?: "status"
        selectTab(navMap, defaultTab)
        // One editor is shared by all the nav listeners.
        val editor = pref.edit()
        for (e in navMap) {
            e.value.navItem?.setOnClickListener(NavClickListener(this, navMap, e, editor))
        }
        EventReporter.report("devtools_open")
    }

    /**
     * The close event is reported before the flush call; the flush is skipped while no reporter
     * instance exists.
     */
    override fun onDismiss() {
        EventReporter.report("devtools_close")
        EventReporter.instance?.flush()
    }

    /**
     * Reports the panel as not cancelable; the close button dismisses it through the dialog
     * holder.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun getTouchArea(): Rect {
        return Rect(-1, 12, -1, -1)
    }

    /**
     * Passes the chosen app id to AppSession; dismissing the menu does nothing.
     */
    internal class AppIdSelectListener : DropMenuCallback {
        override fun onItemSelected(item: String) {
            AppSession.manager.notifyAppIdChanged(item)
        }

        override fun onDismiss() {
        }
    }

    private class AppIdTextObserver(val textView: TextView) : Observer<String> {
        override fun onChanged(s: String) {
            textView.text = s
            // The first change to an app adds its observer on that app's logs; a later one finds it
            // there, so each log is read once.
            AppSession.manager.getOrCreate(s).eventMetaLiveData.observeForever(
                metaObservers.getOrPut(s) { EventMetaObserver(s) }
            )
        }
    }

    /**
     * Replaces the menu items and rebuilds its entries whenever the app-id list changes.
     */
    private class SelectorDataObserver(val popupMenu: PopupMenu) : Observer<List<String>> {
        override fun onChanged(data: List<String>) {
            popupMenu.items = data
            popupMenu.populate()
        }
    }

    /**
     * Highlights the tab with the given key, shows its content and hides the others.
     */
    fun selectTab(navMap: Map<String, NavEntry>, tab: String) {
        // Each call reports one event per entry: with five tabs, selecting event reports
        // devtools_tab_event_show and four _hidden events.
        for (e in navMap) {
            if (e.key == tab) {
                val navItem = e.value.navItem
                navItem?.iconView?.setImageDrawable(
                    navItem.attributes?.getDrawable(R.styleable.DevTools_selected_icon)
                )
                // Selected and unselected entries differ in icon attribute, title color and
                // indicator visibility.
                navItem?.titleView?.setTextColor(Color.parseColor("#1664FF"))
                e.value.indicator?.visibility = View.VISIBLE
                if (e.value.label != null)
                    EventReporter.report("${e.value.label}_show")
            } else {
                val navItem = e.value.navItem
                navItem?.iconView?.setImageDrawable(
                    navItem.attributes?.getDrawable(R.styleable.DevTools_unselected_icon)
                )
                navItem?.titleView?.setTextColor(Color.parseColor("#86909C"))
                e.value.indicator?.visibility = View.GONE
                if (e.value.label != null)
                    EventReporter.report("${e.value.label}_hidden")
            }
        }
    }

    /**
     * Closes the panel by dismissing the dialog holder.
     */
    private class CloseClickListener(val dialog: MessageDialog) : View.OnClickListener {

        override fun onClick(view: View?) {
            dialog.holder.dismiss()
        }
    }
}
