/*
 * Receives one non-null ResultData through onResult.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {
    void onResult(@NotNull ResultData result);
}
