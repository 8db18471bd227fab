package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

/**
 * Called when the floating entry view is clicked (a short touch, not a drag).
 */
public interface BadgeUpdater {
    void apply(@NotNull FloatingEntryView view);
}
