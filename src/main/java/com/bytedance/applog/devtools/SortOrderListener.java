package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the new order each time the sort button is toggled.
 */
public interface SortOrderListener {
    void onOrderChanged(@NotNull SortOrder order);
}
