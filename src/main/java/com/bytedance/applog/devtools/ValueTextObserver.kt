/*
 * Forwards each observed string to the text info view's setText.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

class ValueTextObserver(private val textView: TextInfoView<*>) : Observer<String> {
    override fun onChanged(t: String) {
        textView.setText(t)
    }
}
