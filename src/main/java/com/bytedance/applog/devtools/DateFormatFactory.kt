package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One "HH:mm:ss.SSS" format per thread, since SimpleDateFormat is not thread-safe.
 */
class DateFormatFactory : ThreadLocal<SimpleDateFormat>() {
    /**
     * Clock time to the millisecond, for example 13:05:09.042.
     */
    override fun initialValue() = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
}
