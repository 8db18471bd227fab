/*
 * Anything that supplies a display string through text().
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface Labeled {
    @NotNull
    String text();
}
