/*
 * Holds a lazily created, process-wide orientation string as LiveData and posts a new value only
 * when it differs.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData

class LogTextHolder {
    companion object LogTextHolderFactory {
        private var instance: LogTextHolder? = null

        @Synchronized
        fun getInstance(): LogTextHolder {
            if (instance == null) {
                instance = LogTextHolder()
            }
            return instance!!
        }
    }

    val orientation = MutableLiveData<String>()

    @Synchronized
    fun setOrientation(text: String) {
        // Compares against the current value, so equal text posts nothing and observers get no
        // repeat.
        if (text == orientation.value) {
            return
        }
        orientation.postValue(text)
    }
}
