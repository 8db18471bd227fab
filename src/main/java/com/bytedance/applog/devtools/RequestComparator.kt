package com.bytedance.applog.devtools

/**
 * Orders requests by the time they were made, oldest first.
 */
class RequestComparator : Comparator<NetworkRecord> {
    /**
     * Equal creation times compare as zero, leaving their order to the sort.
     */
    override fun compare(a: NetworkRecord, b: NetworkRecord) = a.createdAt.compareTo(b.createdAt)
}
