package com.zenlavio.view;

import android.content.Context;

/** Shows a payment result; either button closes it and reports "close". */
public class ResultDialog extends HfNormalDialog {
    public interface ResultListener {
        void onClick(String msg);
    }

    public ResultDialog(Context context, int theme, String msg, final ResultListener listener) {
        // Both buttons report "close" whatever msg is. listener must not be null, or a click
        // throws.
        super(context, theme, v -> listener.onClick("close"));
        setDialogText(msg, "确定", "关闭");
    }
}
