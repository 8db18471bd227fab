/*
 * Stand-in server part (not the real one): the host framework's server, the form POSTs under /dcproxy/ that the
 * dcproxy stand-in's DcHttp sends. Replies are {status, msg, data}. The token check accepts only a login the
 * platform part issued; an order id is given only to a user who passed that check.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static standin.StandInServer.obj;

public final class FrameworkService {
    private final StandInServer server;
    private final Map<String, String> verified = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private long nextOrder = System.currentTimeMillis();

    FrameworkService(StandInServer server) {
        this.server = server;
        server.route("/dcproxy/", this::handle);
    }

    /** The order-id requests answered, oldest first: their fields plus the orderId given. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    /** The events the framework sent (event, type, device_id, value), oldest first. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = StandInServer.form(exchange);
        Object reply;
        synchronized (this) {
            switch (path) {
                case "/dcproxy/authLogin":
                    reply = authLogin(p);
                    break;
                case "/dcproxy/orderId":
                    reply = orderId(p);
                    break;
                case "/dcproxy/event":
                    events.add(Collections.unmodifiableMap(new TreeMap<>(p)));
                    reply = obj("status", true, "msg", "", "data", obj());
                    break;
                default:
                    StandInServer.reply(exchange, 404, "text/plain", "no such endpoint: " + path);
                    return;
            }
        }
        StandInServer.replyJson(exchange, reply);
    }

    private Object authLogin(Map<String, String> p) {
        String uid = p.get("uid");
        String name = server.platform.loggedIn(uid, p.get("token"), p.get("time"), p.get("sessid"));
        if (name == null) {
            return obj("status", false, "msg", "登录校验失败");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        verified.put(token, uid);
        return obj("status", true, "msg", "", "data", obj("user_id", uid, "token", token, "username", name));
    }

    private Object orderId(Map<String, String> p) {
        if (!verified.containsValue(p.get("userID"))) {
            return obj("status", false, "msg", "用户未登录");
        }
        try {
            if (Double.parseDouble(p.get("money")) <= 0) {
                return obj("status", false, "msg", "金额不正确");
            }
        } catch (NumberFormatException | NullPointerException e) {
            return obj("status", false, "msg", "金额不正确");
        }
        String orderId = "DC" + nextOrder++;
        Map<String, String> order = new TreeMap<>(p);
        order.put("orderId", orderId);
        orders.add(Collections.unmodifiableMap(order));
        return obj("status", true, "msg", "", "data", obj("orderId", orderId, "payType", 1));
    }
}
