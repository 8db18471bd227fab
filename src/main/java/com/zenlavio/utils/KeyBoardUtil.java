package com.zenlavio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /** Whether the soft keyboard covers more than a quarter of the window. */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        // A 2000 px root whose visible frame ends at 1200 has 800 px covered, which is more than
        // 500, so the keyboard counts as showing. A zero height before layout gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }

    /** Hides the soft keyboard when it shows, shows it when it is hidden. */
    public static void showORhideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips whatever the current state is, so two calls in a row end where
        // they started.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
