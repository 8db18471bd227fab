package com.zenlavio.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavio.utils.FloatManager;

/**
 * Started by YmApi.onResume when AppConfig.showfloat is set: brings the float menu back and stops.
 */
public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FloatManager.showFloat();
        // Only this startId is stopped, so a start that arrives meanwhile keeps the service
        // running.
        stopSelf(startId);
        // If the service is killed it is not restarted, so onStartCommand never runs again with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
