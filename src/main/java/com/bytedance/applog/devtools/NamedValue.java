package com.bytedance.applog.devtools;

import org.jetbrains.annotations.Nullable;

/**
 * Holds an optional string value.
 */
public final class NamedValue {
    @Nullable
    public String value;

    // Only the value is kept; the name argument is not stored.
    public NamedValue(@Nullable String name, @Nullable String value) {
        this.value = value;
    }
}
