/*
 * Exports every stored log entry, with stack traces appended, to a text file in app-private
 * storage. It offers the file through the system share chooser via a FileProvider URI, then
 * reports the share and the log count as an analytics event.
 */
package com.bytedance.applog.devtools

import android.content.Intent
import android.os.Build
import android.os.StrictMode
import android.view.View
import androidx.core.content.FileProvider
import com.bytedance.applog.devtools.ui.LogFragment
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter

class LogShareListener(private val fragment: LogFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // directory that holds the exported log file
        val dir = File(fragment.requireContext().filesDir, "applog_devtools")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The name is the same every time and FileOutputStream truncates, so each share replaces
        // the previous export.
        val file = File("${dir.path}", "log.txt")
        try {
            val outputStream = FileOutputStream(file)
            val writer = PrintWriter(outputStream)
            LogFilterStore.getInstance().originLogs.forEach {
                var line = it.toString()
                val throwable = it.throwable
                if (throwable != null && !line.contains("stacktrace:")) {
                    line += "\nstacktrace: ${EventFilter.stackTraceToString(throwable)}"
                }
                writer.println(line)
            }
            // Closing flushes the writer's buffered output before the file is shared.
            writer.close()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                builder.detectFileUriExposure()
            }

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // NEW_TASK lets startActivity run from a context that is not an activity. The read
            // grant gives the receiving app access to the content URI.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    fragment.requireContext(), fragment.requireContext().packageName, file
                )
            )
            shareIntent.type = "*/*"
            fragment.requireContext().startActivity(Intent.createChooser(shareIntent, "分享"))

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        // Reached even when the export fails, since the catch only prints the error.
        val data = JSONObject()
        data.put("size", LogFilterStore.getInstance().originLogs.size)
        EventReporter.api.onEventV3("devtools_share_log", data)
    }
}
