/* Stand-in for the host framework (com.dcproxy): not the real one. The framework's start sequence. */
package com.dcproxy.framework;

import com.dcproxy.framework.plugin.IUserPlugin;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;

public class DcInit {
    private static final DcInit INSTANCE = new DcInit();

    public static DcInit getInstance() {
        return INSTANCE;
    }

    /** Takes the game's ids from its settings, then hands on to the loaded user plug-in's channel init. */
    public void beginInit() {
        PlatformConfig config = PlatformConfig.getInstance();
        PrileLorConfig.JYSL_GAMEID = config.getData("JYSL_GAMEID", "");
        PrileLorConfig.JYSL_PARTNERID = config.getData("JYSL_PARTNERID", "");
        PrileLorConfig.JYSL_CHANNEL_ID = config.getData("JYSL_CHANNEL_ID", "");
        IUserPlugin plugin = JyslSDK.getInstance().getUserPlugin();
        if (plugin != null) {
            plugin.initChannelSDK();
        }
    }
}
