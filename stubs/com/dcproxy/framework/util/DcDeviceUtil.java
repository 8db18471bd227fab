/* Stand-in for the host framework (com.dcproxy): not the real one. The device id the framework reports under. */
package com.dcproxy.framework.util;

import java.util.UUID;

public class DcDeviceUtil {
    private static final String GUID = UUID.randomUUID().toString();

    /** One random id for the life of the process. */
    public static String getGUIDDeviceId() {
        return GUID;
    }
}
