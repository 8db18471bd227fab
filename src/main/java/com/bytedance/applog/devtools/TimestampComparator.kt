package com.bytedance.applog.devtools

import com.bytedance.applog.log.LogInfo

/**
 * Orders logs by their time, oldest first.
 */
class TimestampComparator : Comparator<LogInfo> {
    /**
     * Equal times compare as zero, leaving their order to the sort.
     */
    override fun compare(a: LogInfo, b: LogInfo) = a.time.compareTo(b.time)
}
