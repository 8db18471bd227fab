/*
 * Stand-in for the analytics SDK (not the real one): one SDK log line. Levels 0 VERBOSE .. 5 ASSERT; categories
 * 0 other, 1 device register, 4 event, 5 database, 11 network request (the codes the devtools log tab names).
 */
package com.bytedance.applog.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogInfo {
    private static final String[] LEVELS = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    private final String appId;
    private final int category;
    private final int level;
    private final String message;
    private final Throwable throwable;
    private final long time = System.currentTimeMillis();

    public LogInfo(String appId, int category, int level, String message, Throwable throwable) {
        this.appId = appId;
        this.category = category;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
    }

    public String getAppId() {
        return appId;
    }

    public int getCategory() {
        return category;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public long getTime() {
        return time;
    }

    public String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public String getLevelString() {
        return LEVELS[Math.max(0, Math.min(level, LEVELS.length - 1))];
    }

    /** The whole line: bracketed header fields, then the message. */
    @Override
    public String toString() {
        return "[" + getTimeString() + "] [" + getLevelString() + "] [appId:" + appId + "] [category:" + category + "] "
                + message;
    }
}
