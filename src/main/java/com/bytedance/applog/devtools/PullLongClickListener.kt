package com.bytedance.applog.devtools

import android.view.View
import android.widget.Toast
import com.bytedance.applog.devtools.ui.EventFragment

/**
 * A long press on the pull button tells what it does.
 */
internal class PullLongClickListener(private val fragment: EventFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // The text says the pull of event metadata needs AK and SK set first.
        Toast.makeText(fragment.context, "拉取事件元数据（需先设置AK&SK）", Toast.LENGTH_SHORT).show()
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
