/*
 * Wraps android.util.Log behind a global switch: nothing is written unless DEBUG has been set
 * through setDebug, and even then a message is written only if LOG_LEVEL is at or below that
 * call's Log priority. The one-argument methods use the shared TAG, and the print*Log helpers add
 * a "[Module-name] " prefix before logging under TAG.
 */
package com.zenlavio.utils;

import android.util.Log;

public class Logger {
    public static String TAG = "hf_log";
    public static boolean DEBUG = false;
    /**
     * 8 is above Log.ERROR (6) and Log.ASSERT (7), so by default every level stays silent even
     * with DEBUG on until setDebugLevel lowers it; for example, Log.DEBUG (3) enables debug, info,
     * warn and error but not verbose.
     */
    private static int LOG_LEVEL = 8;

    public static void e(String string) {
        e(TAG, string);
    }

    public static void d(String string) {
        d(TAG, string);
    }

    public static void v(String string) {
        v(TAG, string);
    }

    public static void i(String string) {
        i(TAG, string);
    }

    public static void w(String string) {
        w(TAG, string);
    }

    public static void setDebug(boolean open) {
        DEBUG = open;
    }

    public static void d(String tag, String string) {
        if (!DEBUG)
            return;
        if (LOG_LEVEL <= Log.DEBUG)
            Log.d(tag, string);
    }
    public static void e(String tag, String string) {
        if (!DEBUG)
            return;
        if (LOG_LEVEL <= Log.ERROR)
            Log.e(tag, string);
    }
    public static void i(String tag, String string) {
        if (!DEBUG)
            return;
        if (LOG_LEVEL <= Log.INFO)
            Log.i(tag, string);
    }
    public static void v(String tag, String string) {
        if (!DEBUG)
            return;
        if (LOG_LEVEL <= Log.VERBOSE)
            Log.v(tag, string);
    }
    public static void w(String tag, String string) {
        if (!DEBUG)
            return;
        if (LOG_LEVEL <= Log.WARN)
            Log.w(tag, string);
    }
    public static void setDebugLevel(int logLevel) {
        LOG_LEVEL = logLevel;
    }
    public static void setLogTag(String tag) {
        TAG = tag;
    }

    public static void printLog(String systemName,String logInfo) {
        // For systemName "pay" and logInfo "start", the message is "[Module-pay] start".
        String logLevelInfo = "[Module-" + systemName + "] ";
        i(logLevelInfo + logInfo);
    }
    public static void printDebugLog(String systemName,String logInfo) {
        String logLevelInfo = "[Module-" + systemName + "] ";
        d(logLevelInfo + logInfo);
    }
    public static void printWarningLog(String systemName,String logInfo) {
        String logLevelInfo = "[Module-" + systemName + "] ";
        w(logLevelInfo + logInfo);
    }
    public static void printErrorLog(String systemName,String logInfo) {
        String logLevelInfo = "[Module-" + systemName + "] ";
        e(logLevelInfo + logInfo);
    }
}
