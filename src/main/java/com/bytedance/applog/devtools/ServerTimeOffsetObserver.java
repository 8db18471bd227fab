/*
 * Shows how many seconds the server time is ahead of the local time, each time a JSONObject with
 * both arrives.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import org.json.JSONObject;

public final class ServerTimeOffsetObserver implements Observer<JSONObject> {
    public final TextInfoView offsetView;

    public ServerTimeOffsetObserver(TextInfoView offsetView) {
        this.offsetView = offsetView;
    }

    @Override
    public void onChanged(JSONObject times) {
        int serverTime = times.optInt("server_time", 0);
        int localTime = times.optInt("local_time", 0);
        // Missing keys read as 0 and negative gaps clamp to 0: server 1005, local 1000 shows 5;
        // server 990 shows 0.
        int offset = Math.max(0, serverTime - localTime);
        offsetView.setText(offset + "秒");
    }
}
