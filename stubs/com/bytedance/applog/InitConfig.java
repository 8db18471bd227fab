/* Stand-in for the analytics SDK (not the real one): the settings an app starts the SDK with. */
package com.bytedance.applog;

public final class InitConfig {
    final String appId;
    final String channel;
    String appName;
    int uriConfig;
    boolean imeiEnable = true;
    boolean autoTrackEnabled;
    boolean autoTrackFragmentEnabled;
    boolean abEnable;
    boolean enablePlay;
    boolean logEnable;
    boolean monitorEnabled;
    boolean autoStart = true;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setAutoTrackFragmentEnabled(boolean autoTrackFragmentEnabled) {
        this.autoTrackFragmentEnabled = autoTrackFragmentEnabled;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    /** On: the SDK sends a game_started event when it starts. */
    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setMonitorEnabled(boolean monitorEnabled) {
        this.monitorEnabled = monitorEnabled;
    }

    /** Off: the instance collects and saves events but uploads nothing until start() is called. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
