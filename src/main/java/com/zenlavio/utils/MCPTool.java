package com.zenlavio.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the channel that a packaging tool wrote into the APK's zip comment.
 */
public class MCPTool {

    /**
     * The text after marker in the zip comment of the app's APK (the whole comment for an empty
     * marker), trimmed; defValue when there is no such comment.
     */
    public static String getChannelId(Context context, String marker, String defValue) {
        // try-with-resources closes the APK on every path, including the early return below.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            // A null comment, a comment without the marker, or a blank channel after the marker
            // all fall through to defValue.
            if (comment != null && comment.startsWith(marker)) {
                String channel = comment.substring(marker.length()).trim();
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failed read is only logged, and the caller still gets defValue.
            Logger.d("MCPTool", "no channel in the APK: " + e);
        }
        return defValue;
    }
}
