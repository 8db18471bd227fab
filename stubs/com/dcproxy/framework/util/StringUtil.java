/* Stand-in for the host framework (com.dcproxy): not the real one. Text helpers. */
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    /** Reads a JSON object text (lenient: unquoted names and single quotes pass); null when it is none. */
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
