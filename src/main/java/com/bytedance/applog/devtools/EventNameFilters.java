/*
 * Holds three constant lists of event and property names used for name lookups; there is no logic
 * here.
 */
package com.bytedance.applog.devtools;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class EventNameFilters {
    /**
     * Each event name appears in both lower and upper case because List.contains compares exactly;
     * all six PAGE_EVENTS names are included here too.
     */
    @NotNull
    public static final List<String> SPECIAL_EVENTS = CollectionsKt.listOf("LAUNCH", "launch", "TERMINATE", "terminate", "$invoke", "$INVOKE", "BAV2B_PAGE", "bav2b_page", "BAV2B_CLICK", "bav2b_click", "$bav2b_page_leave", "$BAV2B_PAGE_LEAVE", "play_session", "PLAY_SESSION", "applog_trace", "APPLOG_TRACE", "$crash", "$CRASH", "__profile_set", "__PROFILE_SET", "__profile_set_once", "__PROFILE_SET_ONCE", "__profile_unset", "__PROFILE_UNSET", "__profile_increment", "__PROFILE_INCREMENT", "__profile_append", "__PROFILE_APPEND", "rangersapplog_trace", "RANGERSAPPLOG_TRACE");

    /**
     * Page view, click and page-leave names, each in both cases, a subset of SPECIAL_EVENTS.
     */
    @NotNull
    public static final List<String> PAGE_EVENTS = CollectionsKt.listOf("BAV2B_PAGE", "bav2b_page", "BAV2B_CLICK", "bav2b_click", "$BAV2B_PAGE_LEAVE", "$bav2b_page_leave");

    /**
     * Only lower-case spellings with a leading dollar sign are listed, so a case-sensitive lookup
     * matches just those forms.
     */
    @NotNull
    public static final List<String> PRESET_PROPERTIES = CollectionsKt.listOf("$inactive", "$inline", "$target_uuid_list", "$source_uuid", "$is_spider", "$source_id", "$is_first_time", "$geo_coordinate_system", "$screen_orientation", "$longitude", "$latitude", "$event_duration", "$page_duration", "$user_unique_id_type");

}
