/*
 * Shows the size of the observed event list as the badge on the floating entry view held by the
 * window manager.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BadgeCountObserver implements Observer<List<LogEvent>> {
    public final FloatingWindowManager windowManager;

    public BadgeCountObserver(FloatingWindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public void onChanged(List<LogEvent> events) {
        FloatingEntryView view = windowManager.floatingView;
        // The view is read again on each change; when it is null, that count is dropped and not
        // kept for later.
        if (view != null) {
            view.setBadge(events.size());
        }
    }
}
