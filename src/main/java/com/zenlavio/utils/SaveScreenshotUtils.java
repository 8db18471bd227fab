package com.zenlavio.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves what the screen shows (the new account's name and password) to the gallery.
 */
public class SaveScreenshotUtils {
    private static final String TAG = "SaveScreenshotUtils";

    /** The activity's window drawn into a bitmap; null before it is laid out. */
    public static Bitmap captureScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor is 0 by 0, and createBitmap throws on a zero size.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 2340 window needs about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG into the gallery's Pictures; index tells screenshots taken in the same ms apart. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, int index) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + "_" + index + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from API 29. Older versions store the image in the provider's
        // default location.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // PNG ignores the quality argument, and a null stream counts as a failed save.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "saving the screenshot failed", e);
            // The row inserted above is deleted again so the gallery is not left with an empty
            // entry.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
