package com.bytedance.applog.devtools

import android.animation.ObjectAnimator
import android.animation.ValueAnimator

/**
 * Runs once the content is laid out at y (below the screen): slides it up by its height over 300
 * ms while the background fades in, and keeps it aligned on later layouts until hide.
 */
class ContentOffsetTask(private val controller: DialogSlideController, private val y: Float) : Runnable {
    override fun run() {
        val content = controller.content
        // From y up by the height; for example, y 1000 and height 400 end at 600.
        val slide = ObjectAnimator.ofFloat(content, "y", y, y - content.height)
        slide.duration = 300
        slide.start()
        val alpha = ValueAnimator.ofFloat(0f, 1f)
        alpha.duration = 300
        alpha.addUpdateListener { controller.setBackgroundAlpha(controller.boxRoot, it.animatedValue as Float) }
        alpha.start()
        // Added after the animations start; the controller keeps the content aligned on each later
        // layout.
        content.viewTreeObserver.addOnGlobalLayoutListener(controller)
    }
}
