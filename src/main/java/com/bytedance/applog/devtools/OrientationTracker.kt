/*
 * Turns raw rotation callbacks into portrait or landscape by comparing the display's width and
 * height, and tells LogTextHolder only when that result changes.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import android.view.WindowManager

/**
 * 横竖屏监听
 */
internal class OrientationTracker(private var context: Context) : OrientationEventListener(context) {
    /**
     * Starts at 0, which matches neither ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE, so the
     * first callback always reports.
     */
    private var lastOrientation = 0
    override fun onOrientationChanged(orientation: Int) {
        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                ?: return
        val display = windowManager.defaultDisplay ?: return
        val height: Int = display.height
        val width: Int = display.width
        var newOrientation: Int
        // A square display counts as portrait. For example, 1080×2340 gives portrait and 2340×1080
        // gives landscape.
        if (width <= height) {
            newOrientation = Configuration.ORIENTATION_PORTRAIT
            if (lastOrientation != newOrientation) {
                LogTextHolder.getInstance().setOrientation("vertical")
            }
        } else {
            newOrientation = Configuration.ORIENTATION_LANDSCAPE
            if (lastOrientation != newOrientation) {
                LogTextHolder.getInstance().setOrientation("horizontal")
            }
        }
        lastOrientation = newOrientation
    }
}
