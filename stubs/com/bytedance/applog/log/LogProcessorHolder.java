/* Stand-in for the analytics SDK (not the real one): the log processors that every SDK log line goes to. */
package com.bytedance.applog.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogProcessorHolder {
    private static final List<ILogProcessor> PROCESSORS = new CopyOnWriteArrayList<>();

    private LogProcessorHolder() {
    }

    public static void addProcessor(ILogProcessor processor) {
        PROCESSORS.add(processor);
    }

    public static void dispatch(LogInfo log) {
        for (ILogProcessor processor : PROCESSORS) processor.onLog(log);
    }
}
