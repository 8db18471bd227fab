/*
 * Returns true when a build string names an emulator, and otherwise decides by the name of the
 * mobile network operator.
 */
package com.zenlavio.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Tells an emulator from a phone by the build's fingerprints and the absence of a phone network.
 */
public class InspectSimulator {

    public static boolean isSimulator(Context context) {
        // One match is enough, so a real device whose fingerprint merely contains "unknown" is
        // also reported as an emulator.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
            return true;
        }
        // With no telephony service the result is false; otherwise only the operator name
        // "android", in any letter case, counts as an emulator.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }
}
