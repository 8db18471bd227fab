package com.bytedance.applog.devtools;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Search or done on a keyword field closes the keyboard; the list is already filtered as the text
 * changes.
 */
public final class KeywordEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Holds no state, so every keyword field shares it.
     */
    public static final KeywordEditorActionListener INSTANCE = new KeywordEditorActionListener();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, leaving them to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Clearing focus keeps the keyboard from reopening on the field.
        v.clearFocus();
        return true;
    }
}
