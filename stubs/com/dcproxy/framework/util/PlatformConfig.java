/* Stand-in for the host framework (com.dcproxy): not the real one. The game's settings, set by whoever starts it. */
package com.dcproxy.framework.util;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final PlatformConfig INSTANCE = new PlatformConfig();

    private final Map<String, String> data = new HashMap<>();

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getData(String key, String def) {
        String value = data.get(key);
        return value == null ? def : value;
    }

    public synchronized void setData(String key, String value) {
        data.put(key, value);
    }
}
