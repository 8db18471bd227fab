/*
 * Stand-in server part (not the real one): the devtools metadata server.
 * GET /applogdevtools/openapi/v1/app_log_meta?app_id=... answers {"code":200,"data":[...]} with the event metadata
 * registered for that app, one item {"name","cn_name","status","params":[{"name","value_type"}]} per event, and
 * only when the Authorization header verifies against the AK/SK registered for the app:
 *   "HMAC-SHA256 Credential=" + ak + ", Signature=" + lowercase hex HMAC-SHA256(key = sk,
 *   data = method + "\n" + url + "\n" + body), url being "http://" + Host header + the raw request URI.
 * Otherwise it answers 401 {"code":401,"message":...}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MetaService {
    public static final String META_PATH = "/applogdevtools/openapi/v1/app_log_meta";

    /** app id -> {access key, secret key} */
    private final Map<String, String[]> keys = new ConcurrentHashMap<>();
    /** app id -> its event metadata items */
    private final Map<String, List<Map<String, Object>>> events = new ConcurrentHashMap<>();

    MetaService(StandInServer server) {
        server.route(META_PATH, this::meta);
    }

    public void registerKeys(String appId, String accessKey, String secretKey) {
        keys.put(appId, new String[]{accessKey, secretKey});
    }

    /**
     * Registers one event's metadata for the app. status: 0 disabled, 1 normal, 2 not accepted, 3 to go live,
     * 4 deleted; params: parameter name -> value type ("BOOLEAN", "INT", "STRING", ...), in the map's order.
     */
    public void registerEvent(String appId, String name, String cnName, int status, Map<String, String> params) {
        List<Object> items = new ArrayList<>();
        params.forEach((param, type) -> items.add(StandInServer.obj("name", param, "value_type", type)));
        events.computeIfAbsent(appId, id -> new CopyOnWriteArrayList<>())
                .add(StandInServer.obj("name", name, "cn_name", cnName, "status", status, "params", items));
    }

    private void meta(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        Map<String, String> query = new LinkedHashMap<>();
        StandInServer.parse(exchange.getRequestURI().getRawQuery(), query);
        String appId = query.get("app_id");
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
        String[] key = appId == null ? null : keys.get(appId);
        String given = exchange.getRequestHeaders().getFirst("Authorization");
        if (key == null || given == null || !MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8),
                authorization(key[0], key[1], exchange.getRequestMethod(), url, body).getBytes(StandardCharsets.UTF_8))) {
            StandInServer.reply(exchange, 401, "application/json",
                    StandInServer.json(StandInServer.obj("code", 401, "message", "signature does not verify")));
            return;
        }
        StandInServer.replyJson(exchange, StandInServer.obj("code", 200, "data", events.getOrDefault(appId, List.of())));
    }

    static String authorization(String ak, String sk, String method, String url, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sk.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((method + "\n" + url + "\n" + body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return "HMAC-SHA256 Credential=" + ak + ", Signature=" + hex;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
