/* Stand-in for the host framework (com.dcproxy): not the real one. Shows a short message on the main thread. */
package com.dcproxy.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DcToast {
    public static void showMessage(final Context context, final String message) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
