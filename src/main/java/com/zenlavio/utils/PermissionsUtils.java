/*
 * One shared instance takes the permission results the host forwards and only logs each permission
 * whose result is not granted; it requests nothing and keeps no state.
 */
package com.zenlavio.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Receives the permission results that the host forwards and logs the permissions refused.
 */
public class PermissionsUtils {
    private static final PermissionsUtils INSTANCE = new PermissionsUtils();

    private PermissionsUtils() {
    }

    public static PermissionsUtils getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so arrays of unequal length cannot cause an
        // index error, and empty arrays log nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Logger.d("PermissionsUtils", "request " + requestCode + " refused " + permissions[i]);
            }
        }
    }
}
