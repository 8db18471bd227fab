/*
 * Builds the update dialog's views in onCreate from resources looked up by name through AppConfig,
 * sets the fixed title and the given message, and makes this dialog the click listener of both
 * buttons. Whether the later button appears depends on the force flag given at construction.
 */
package com.zenlavio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;

/**
 * The update notice on layout hfsdk_update_dialog: button_updata updates, next_button_updata
 * ("later") is hidden when the update is forced. Both clicks go to the listener.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;
    private final String mMessage;
    private final boolean mIsForce;
    private final UpdataListener mListener;

    public interface UpdataListener {
        void onClick(View v);
    }

    public UpdataDialog(Context context, int theme, String updateMsg, boolean isForce, UpdataListener listener) {
        super(context, theme);
        mContext = context;
        mMessage = updateMsg;
        mIsForce = isForce;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only once onCreate has run, so the content is set here on first show rather
        // than in the constructor.
        setContentView(LayoutInflater.from(mContext).inflate(AppConfig.resourceId(mContext, "hfsdk_update_dialog", "layout"), null));
        TextView title = findViewById(AppConfig.resourceId(mContext, "title", "id"));
        title.setText("发现新版本");
        title.setVisibility(View.VISIBLE);
        findViewById(AppConfig.resourceId(mContext, "rl_content", "id")).setVisibility(View.VISIBLE);
        TextView content = findViewById(AppConfig.resourceId(mContext, "tv_agreement_rule", "id"));
        content.setText(mMessage);
        findViewById(AppConfig.resourceId(mContext, "button_updata", "id")).setOnClickListener(this);
        View later = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
        later.setOnClickListener(this);
        // A forced update leaves only the update button, so the user cannot choose later.
        later.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the listener unchanged; the dialog neither dismisses itself nor
        // tells the buttons apart, so the listener must do both by view id.
        mListener.onClick(v);
    }
}
