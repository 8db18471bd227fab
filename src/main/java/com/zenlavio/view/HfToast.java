/*
 * Shows the text as a short Android toast on the given context.
 */
package com.zenlavio.view;

import android.content.Context;
import android.widget.Toast;

/** The SDK's short message. */
public class HfToast {
    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
