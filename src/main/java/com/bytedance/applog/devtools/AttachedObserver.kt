package com.bytedance.applog.devtools

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * observeForever for an observer that holds a view: it comes off when the view is detached, so a
 * closed or dropped panel is neither kept nor updated, and goes back on, with the current value,
 * when the view is attached again.
 */
fun <T> LiveData<T>.observeWhileAttached(view: View, observer: Observer<in T>) {
    // Added at once, without waiting for an attach. LiveData ignores a second observeForever of
    // the same observer.
    observeForever(observer)
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = observeForever(observer)

        override fun onViewDetachedFromWindow(v: View) = removeObserver(observer)
    })
}
