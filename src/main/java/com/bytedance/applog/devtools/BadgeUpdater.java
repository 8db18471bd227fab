package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a change to the floating entry view's badge.
 */
public interface BadgeUpdater {
    void apply(@NotNull FloatingEntryView badge);
}
