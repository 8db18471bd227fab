/*
 * HTTP method filter choices; toString gives the constant name, such as GET.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public enum HttpMethodFilter {
    ALL, GET, POST;

    @NotNull
    @Override
    public String toString() {
        return name();
    }
}
