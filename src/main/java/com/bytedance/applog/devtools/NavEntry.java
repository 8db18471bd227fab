/*
 * Groups a navigation item view, its indicator view and a label; each may be null and none changes
 * after construction.
 */
package com.bytedance.applog.devtools;

import android.view.View;

import com.bytedance.applog.devtools.ui.component.NavItemView;

import org.jetbrains.annotations.Nullable;

public final class NavEntry {
    @Nullable
    public final NavItemView navItem;
    @Nullable
    public final View indicator;
    @Nullable
    public final String label;

    public NavEntry(@Nullable NavItemView navItem, @Nullable View indicator, @Nullable String label) {
        this.navItem = navItem;
        this.indicator = indicator;
        this.label = label;
    }
}
