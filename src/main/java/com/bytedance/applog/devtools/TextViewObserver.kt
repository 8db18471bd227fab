/*
 * Passes each String the observed LiveData emits straight into the wrapped TextInfoView.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

class TextViewObserver(private val textView: TextInfoView<*>) : Observer<String> {
    override fun onChanged(value: String) {
        textView.setText(value)
    }
}
