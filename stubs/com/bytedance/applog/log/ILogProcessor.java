/* Stand-in for the analytics SDK (not the real one): receives every line the SDK logs, on the SDK's threads. */
package com.bytedance.applog.log;

public interface ILogProcessor {
    void onLog(LogInfo log);
}
