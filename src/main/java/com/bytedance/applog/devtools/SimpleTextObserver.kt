/*
 * Copies each new string from live data into the given text view.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

class SimpleTextObserver(val textView: TextInfoView<*>) : Observer<String> {
    override fun onChanged(text: String) {
        textView.setText(text)
    }
}
