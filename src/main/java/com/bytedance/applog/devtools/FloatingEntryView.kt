/*
 * Draggable floating entry button with a count badge. A drag keeps Y below the status bar and
 * inside the parent, and on release SnapRunnable animates the button to the nearer side edge; a
 * short touch that stays in place counts as a click and goes to the listener. Rotating to
 * landscape stores Y and skips restoring it, and the next snap without that skip moves back to it.
 * maxX and maxY come from the parent's size and are refreshed on each touch down and after
 * configuration changes.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class FloatingEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var listener: BadgeUpdater? = null
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * Largest X that keeps the view inside the parent, and the parent's height; both stay zero
     * until the first touch or configuration change.
     */
    private var maxX = 0
    private var maxY = 0
    private var minY = 0
    /**
     * Y saved on entering landscape; zero means nothing is saved.
     */
    private var savedY = 0f
    private var snapper: SnapRunnable? = null
    private var downTime: Long = 0

    /**
     * True when the view belongs on the left edge; set by updateDocked and reused on rotation.
     */
    private var docked = true
    private var badgeView: TextView? = null

    init {
        inflate(context, R.layout.entry, this)
        badgeView = findViewById(R.id.badge)
        setBadge(0)
        snapper = SnapRunnable()
        minY = EventFilter.getStatusBarHeight(context)
        isClickable = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (parent != null) {
            val landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (landscape) {
                savedY = y
            }
            val v: ViewGroup = parent as ViewGroup
            // Posted to the parent's queue rather than run now, so the new bounds are read later,
            // not during this callback.
            v.post(object : Runnable {
                override fun run() {
                    clampBounds(this@FloatingEntryView)
                    snapToEdge(docked, landscape)
                }

            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                downRawX = event.rawX
                downRawY = event.rawY
                downTime = System.currentTimeMillis()
                if (parent != null) {
                    val v: ViewGroup = parent as ViewGroup
                    maxX = v.width - width
                    maxY = v.height
                }
                // Stops any running snap so it does not fight the drag.
                snapper!!.handler.removeCallbacks(snapper!!)
            }

            MotionEvent.ACTION_MOVE -> {
                x = startX + event.rawX - downRawX
                // Y is clamped: with a 60 px status bar, a 2000 px parent and a 150 px view, Y
                // stays between 60 and 1850. X is not clamped while dragging.
                var newY = startY + event.rawY - downRawY
                if (newY < minY) newY = minY.toFloat()
                y = if (newY > maxY - height) (maxY - height).toFloat() else newY
            }

            MotionEvent.ACTION_UP -> {
                savedY = 0f
                snapToEdge()
                // A short touch that stayed within the touch slop is a click; a fast drag is not.
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (System.currentTimeMillis() - downTime < 150 && abs(event.rawX - downRawX) < slop && abs(event.rawY - downRawY) < slop) {
                    listener?.apply(this)
                }
            }
        }
        return true
    }

    /**
     * Moves the view to the left or right edge, restoring the saved Y unless told to skip it.
     */
    @JvmOverloads
    fun snapToEdge(left: Boolean = updateDocked(), skipRestoreY: Boolean = false) {
        // Keeps a 20 px margin: with maxX 900, left gives 20 and right gives 880.
        val targetX = 20f.let { if (left) {
            it
        } else {
            maxX - it
        } }
        var targetY = y
        if (!skipRestoreY && savedY != 0f) {
            targetY = savedY
            savedY = 0f
        }
        with(snapper!!) {
            this.targetX = targetX
            // The snap clamps Y to the range 0 through maxY minus height.
            this.targetY = min(max(0f, targetY), (maxY - height).toFloat())
            startTime = System.currentTimeMillis()
            handler.post(this)
        }
    }

    fun updateDocked(): Boolean {
        // Compares against the integer half of maxX: with maxX 901 the midpoint is 450, so X 449.9
        // docks left.
        docked = x < (maxX / 2)
        return docked
    }

    // Animates the view toward the target position over 400 ms
    private inner class SnapRunnable : Runnable {
        val handler: Handler = Handler(Looper.getMainLooper())
        var targetX = 0f
        var targetY = 0f
        var startTime: Long = 0

        override fun run() {
            if (rootView == null || rootView.parent == null) return
            // Each frame moves the view by lerp times the remaining distance, and lerp grows from
            // 0 to 1 over 400 ms. At 100 ms a 400 px gap shrinks by 100 px; once lerp reaches 1
            // the view lands on the target and reposting stops.
            val lerp: Float = min(1.0f, (System.currentTimeMillis() - startTime).toFloat() / 400f)
            val deltaX = (targetX - x) * lerp
            val deltaY = (targetY - y) * lerp
            moveBy(this@FloatingEntryView, deltaX, deltaY)
            if (lerp < 1) {
                handler.post(this)
            }
        }

    }

    fun setBadge(num: Int) {
        badgeView?.apply {
            // Zero or a negative count hides the badge; the text is set either way.
            visibility = if (num > 0) View.VISIBLE else View.GONE
            text = num.toString()
        }
    }

    fun setViewListener(listener: BadgeUpdater) {
        this.listener = listener
    }

    companion object {
        fun clampBounds(view: FloatingEntryView) {
            if (view.parent != null) {
                val v: ViewGroup = view.parent as ViewGroup
                view.maxX = v.width - view.width
                view.maxY = v.height
            }
        }
        fun moveBy(view: FloatingEntryView, deltaX: Float, deltaY: Float) {
            view.x += deltaX
            view.y += deltaY
        }
    }
}
