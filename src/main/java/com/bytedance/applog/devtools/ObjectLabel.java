/*
 * Labels any object by its toString; a null value makes text() throw NullPointerException.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public final class ObjectLabel implements Labeled {
    public final Object value;

    public ObjectLabel(Object value) {
        this.value = value;
    }

    @NotNull
    @Override
    public String text() {
        return value.toString();
    }
}
