/*
 * Callback that takes one non-null string through emit.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface StringConsumer {
    void emit(@NotNull String v);
}
