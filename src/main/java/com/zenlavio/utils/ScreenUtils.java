/*
 * Converts dp to pixels and tells whether an activity is in portrait.
 */
package com.zenlavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPortrait(Activity activity) {
        // Landscape and any other orientation value count as not portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
