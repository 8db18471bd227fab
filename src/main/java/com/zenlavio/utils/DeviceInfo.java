package com.zenlavio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.UUID;

/**
 * The device facts that every request carries. What the system refuses to tell (no permission,
 * no SIM) comes back as "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {
    private final Context context;
    private final TelephonyManager telephony;

    public DeviceInfo(Context context) {
        // The application context is kept so that an activity passed in is not held for as long as
        // this object lives.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The device id: ANDROID_ID, or else an id made once and kept in the prefs.
     */
    public String getUuid() {
        // ANDROID_ID can be null or empty on some devices, and then the id kept in the prefs is
        // used instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // "game" is the same prefs file Seference uses for sessid and token, so clearing that file
        // also drops this id and a new one is made.
        SharedPreferences prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        id = prefs.getString("udid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but a later read in the same process already sees
            // the value in memory.
            prefs.edit().putString("udid", id).apply();
        }
        return id;
    }

    public String getImei() {
        try {
            // Without the phone permission getDeviceId throws a SecurityException. That and a null
            // result both come back as "".
            return emptyIfNull(telephony.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The screen size in pixels, "width*height". */
    public String getDeviceScreen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The numbers follow the current orientation: a 1080 by 2340 portrait screen gives
        // "1080*2340", and the same screen in landscape gives "2340*1080".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public String getSerialId() {
        return emptyIfNull(Build.SERIAL);
    }

    public String getNativePhoneNumber() {
        try {
            return emptyIfNull(telephony.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public String getSystemInfo() {
        return Build.MANUFACTURER + " " + Build.DISPLAY;
    }

    public String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    /** The host app's versionName. */
    public String getAppVersion() {
        try {
            return emptyIfNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getImsi() {
        try {
            return emptyIfNull(telephony.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getMac(Context context) {
        try {
            // The WifiManager comes from the application context, so it does not keep the caller's
            // activity alive.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return emptyIfNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /** The WebView user agent, or the VM's when there is no WebView. */
    public String getUa(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // getDefaultUserAgent throws when WebView is missing or disabled. http.agent is then
            // the VM's own agent string.
            return emptyIfNull(System.getProperty("http.agent"));
        }
    }

    /** The advertising id of the device's OAID service; this SDK bundles none, so "". */
    public String getOaid() {
        return "";
    }

    /** The Android API level. */
    public String getSdkVersion() {
        // An API 30 device gives "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
