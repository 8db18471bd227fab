package com.zenlavio.utils;

import android.text.TextUtils;

import com.zenlavio.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /**
     * The server's id of a role-report scene: "1" create role, "2" enter server, "3" level up;
     * any other scene goes as it is.
     */
    public static String changeSceneId(String scene) {
        if (AppConfig.Scene.CREATE_ROLE.equals(scene)) {
            return "1";
        } else if (AppConfig.Scene.ENTER_SERVER.equals(scene)) {
            return "2";
        } else if (AppConfig.Scene.LEVEL_UP.equals(scene)) {
            return "3";
        }
        return scene;
    }

    /** Where sub starts in text, -1 when it is not there. */
    public static int getIndex(String text, String sub) {
        // A null text or sub throws NullPointerException rather than giving -1.
        return text.indexOf(sub);
    }

    /** A mobile number with its middle four digits masked (138****8000); other text as it is. */
    public static String hidePhoneNum(String text) {
        if (!isMobileNO(text)) {
            return text;
        }
        // isMobileNO has already proved 11 digits, so both cuts are in range: "13812348000" gives
        // "138****8000".
        return text.substring(0, 3) + "****" + text.substring(7);
    }

    /** A time in ms as "yyyy-MM-dd HH:mm"; "" when it is not a number. */
    public static String formatTime(String millis) {
        try {
            // A new formatter each call, because SimpleDateFormat is not thread-safe. A null
            // millis also throws NumberFormatException and so gives "".
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMobileNO(String text) {
        // matches() must cover the whole text, so a longer string holding a number fails.
        return !TextUtils.isEmpty(text) && text.matches("1[3-9]\\d{9}");
    }
}
