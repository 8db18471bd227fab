/*
 * Stand-in server part (not the real one): the analytics server. POST /service/2/app_log/ takes the analytics
 * stand-in's upload, {"header":{...},"events":[...]} (gzip when Content-Encoding says so), and answers
 * {"message":"success","received":N} with the number of events it held; a body without an events array gets 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class AnalyticsService {
    public static final String UPLOAD_PATH = "/service/2/app_log/";

    AnalyticsService(StandInServer server) {
        server.route(UPLOAD_PATH, this::upload);
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 405, "application/json", StandInServer.json(StandInServer.obj("message", "POST only")));
            return;
        }
        String body = StandInServer.body(exchange);
        int events = countItems(body, "\"events\":");
        if (events < 0) {
            StandInServer.reply(exchange, 400, "application/json", StandInServer.json(StandInServer.obj("message", "no events array")));
            return;
        }
        StandInServer.replyJson(exchange, StandInServer.obj("message", "success", "received", events));
    }

    /** The number of items in the JSON array that follows the key, or -1 when no array follows it. */
    static int countItems(String json, String key) {
        int at = json.indexOf(key);
        if (at < 0) return -1;
        int i = at + key.length();
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) i++;
        if (i >= json.length() || json.charAt(i) != '[') return -1;
        int depth = 0;
        int commas = 0;
        boolean inString = false;
        boolean empty = true;
        for (; i < json.length(); i++) {
            char c = json.charAt(i);
            if (depth == 1 && !inString && c != ']' && !Character.isWhitespace(c)) empty = false;
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                if (--depth == 0) return empty ? 0 : commas + 1;
            } else if (c == ',' && depth == 1) {
                commas++;
            }
        }
        return -1;
    }
}
