/* Stand-in for the analytics SDK (not the real one): the app's own logger, given each SDK log line when logging is on. */
package com.bytedance.applog;

public interface ILogger {
    void log(String tag, String msg);
}
