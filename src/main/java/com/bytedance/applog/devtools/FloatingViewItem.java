/*
 * Base for content shown in a MessageDialog: the constructor inflates the layout against the
 * activity MessageDialog.helper currently holds, subclasses fill it in bindContent, and the other
 * methods are overridable defaults.
 */
package com.bytedance.applog.devtools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FloatingViewItem {
    @Nullable
    public View view;
    public final int layoutId;

    public FloatingViewItem(int layoutId) {
        this.layoutId = layoutId;
        WeakReference<Activity> activityRef = MessageDialog.helper.getActivityRef();
        Activity activity = activityRef != null ? activityRef.get() : null;
        // With no held activity, or one already collected, view stays null.
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The unattached RelativeLayout only supplies layout params for the inflated root,
            // since attachToRoot is false.
            this.view = inflater.inflate(layoutId, new RelativeLayout(activity), false);
        }
    }

    public abstract void bindContent(@NotNull MessageDialog dialog, @NotNull View view);

    @Nullable
    public Rect getTouchArea() {
        return null;
    }

    public boolean isCancelable() {
        return true;
    }

    public void onDismiss() {
    }
}
