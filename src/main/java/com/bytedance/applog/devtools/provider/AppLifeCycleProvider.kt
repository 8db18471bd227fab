/*
 * Hooks DevTools into the host app through a ContentProvider, whose onCreate runs during process
 * startup before Application.onCreate. onCreate registers a log processor, starts the event,
 * data-routing and request recorders, registers activity lifecycle callbacks and keeps the
 * application in a companion field. The data methods do nothing: query and getType return null,
 * insert returns null, and delete and update report zero rows.
 */
package com.bytedance.applog.devtools.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.bytedance.applog.devtools.AppDataRouter
import com.bytedance.applog.devtools.DevToolsLifecycleCallbacks
import com.bytedance.applog.devtools.DevToolsLogProcessor
import com.bytedance.applog.devtools.EventRecorder
import com.bytedance.applog.devtools.RequestEventRecorder
import com.bytedance.applog.log.LogProcessorHolder

class AppLifeCycleProvider: ContentProvider() {
    companion object {
        /**
         * Null until onCreate runs with a non-null context.
         */
        var appContext: Context? = null
    }

    override fun onCreate(): Boolean {
        Log.d("AppLogDevTools", "Provider created: ${context != null}")
        // Without a context nothing is registered, yet onCreate still returns true.
        if (context != null) {
            LogProcessorHolder.addProcessor(DevToolsLogProcessor())
            // Subscribe to the SDK's init, event and request notifications
            EventRecorder.init()
            AppDataRouter.init()
            RequestEventRecorder.init()
            (context as Application).registerActivityLifecycleCallbacks(DevToolsLifecycleCallbacks())
            appContext = context as Application
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
