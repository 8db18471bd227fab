package com.bytedance.applog.devtools

/**
 * How far an event has gone on its way to the server. The order matters: filters compare ordinals
 * and DB_SAVED and later count as stored.
 */
enum class EventCategory {
    /**
     * Inserting a value shifts later ordinals and so the filters.
     */
    CREATED, COLLECTED, DB_SAVED, PACKED, UPLOADED, UPLOAD_FAILED
}
