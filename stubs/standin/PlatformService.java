/*
 * Stand-in server part (not the real one): the SDK's platform server, the form POSTs under /Api/... that JzSDK sends.
 * Each request is signed by Utils.getmap's rule (values in sorted key order, then the game's appKey, MD5 lowercase
 * hex) and refused when the sign or the session is wrong. Accounts, sessions, SMS codes, orders and reports live in
 * memory; tests read and set them through the public methods.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.StandInServer.obj;

public final class PlatformService {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MINOR_DAILY_SECONDS = 3600;

    private final StandInServer server;
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Session> sessionsBySessid = new HashMap<>();
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final Map<String, String> nextBodies = new HashMap<>();
    private int nextUid = 10001;

    PlatformService(StandInServer server) {
        this.server = server;
        server.route("/Api/", this::handle);
        server.route("/Public/", this::page);
        server.route("/pay", this::payPage);
    }

    private static final class Game {
        final String appKey;
        boolean antiAddiction;
        String version;
        String versionUrl;
        boolean forced;
        String serviceQq = "";

        Game(String appKey) {
            this.appKey = appKey;
        }
    }

    private static final class Session {
        final String appId;
        final String sessid = random(16);
        final String token = random(32);
        String uid;

        Session(String appId) {
            this.appId = appId;
        }
    }

    private static final class Account {
        final String uid;
        final String name;
        final String password;
        final String phone;
        String realName;
        String birthday;
        boolean adult;
        int onlineSeconds;

        Account(String uid, String name, String password, String phone) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.phone = phone;
        }
    }

    private static final class Login {
        final String uid;
        final String sessid;
        final String time;

        Login(String uid, String sessid, String time) {
            this.uid = uid;
            this.sessid = sessid;
            this.time = time;
        }
    }

    private static final class Order {
        final String billno = "P" + System.currentTimeMillis() + random(4);
        final Map<String, String> request;
        String payWay;

        Order(Map<String, String> request) {
            this.request = request;
        }
    }

    // ---- what a test or the host program sets and reads ----

    /** Lets a game in: requests with this appid are signed with this appKey. */
    public synchronized void registerGame(String appId, String appKey) {
        games.put(appId, new Game(appKey));
    }

    /** Turns the game's anti-addiction on: login then asks for real-name, and minors get a daily limit. */
    public synchronized void setAntiAddiction(String appId, boolean on) {
        games.get(appId).antiAddiction = on;
    }

    /** Sets the customer-service QQ that init hands to the game. */
    public synchronized void setServiceQq(String appId, String qq) {
        games.get(appId).serviceQq = qq;
    }

    /** Publishes a version of the game; SdkUpdate offers it to any other version. */
    public synchronized void publishVersion(String appId, String version, String url, boolean forced) {
        Game game = games.get(appId);
        game.version = version;
        game.versionUrl = url;
        game.forced = forced;
    }

    /** The last code sent to the phone, as the phone would show it; null when none was sent. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks an order paid, as the payment provider would, e.g. payWay "alipay" or "wechat". */
    public synchronized void markPaid(String billno, String payWay) {
        orders.get(billno).payWay = payWay;
    }

    /** The orders made, oldest first: the CreateOrder fields, plus order_id (this server's billno) and paid. */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Order order : orders.values()) {
            Map<String, String> row = new TreeMap<>(order.request);
            row.put("order_id", order.billno);
            row.put("paid", String.valueOf(order.payWay != null));
            list.add(row);
        }
        return list;
    }

    /**
     * The requests that arrived at an endpoint ("Roleinfo", "Loginout", "ReportUserOnlineTime",
     * "ReportUserLoginOut"), oldest first, as their form fields.
     */
    public synchronized List<Map<String, String>> reports(String endpoint) {
        return new ArrayList<>(reports.getOrDefault(endpoint, Collections.emptyList()));
    }

    /** Answers the next request to an endpoint ("Login", "SdkUpdate", ...) with this body, e.g. a cut-off or empty one, once it is handled. */
    public synchronized void replyNext(String endpoint, String body) {
        nextBodies.put(endpoint, body);
    }

    /** The uid of the account the platform logged in with this game token, time and session; null if none. */
    synchronized String loggedIn(String uid, String gametoken, String time, String sessid) {
        Login login = logins.get(gametoken);
        boolean match = login != null && login.uid.equals(uid) && login.time.equals(time) && login.sessid.equals(sessid);
        return match ? accountsByUid.get(uid).name : null;
    }

    // ---- the endpoints ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StandInServer.form(exchange);
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Object reply;
        String body;
        synchronized (this) {
            reply = answer(endpoint, params);
            body = nextBodies.remove(endpoint);
        }
        if (body != null) {
            StandInServer.reply(exchange, 200, "application/json", body);
        } else if (reply == null) {
            StandInServer.reply(exchange, 404, "text/plain", "no such endpoint: " + path);
        } else {
            StandInServer.replyJson(exchange, reply);
        }
    }

    private Object answer(String endpoint, Map<String, String> p) {
        Game game = games.get(p.get("appid"));
        if (game == null) {
            return fail("未知的游戏 appid");
        }
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        if ("ReportUserLoginOut".equals(endpoint)) {
            signed.remove("actionType");
        }
        StringBuilder text = new StringBuilder();
        for (String value : signed.values()) text.append(value);
        if (!md5(text.append(game.appKey).toString()).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        if ("SdkInit".equals(endpoint)) {
            return init(p.get("appid"));
        }
        Session session = "Roleinfo".equals(endpoint) ? sessionsBySessid.get(p.get("sessid")) : sessionsByToken.get(p.get("token"));
        if (session == null || !session.appId.equals(p.get("appid"))
                || (p.containsKey("sessid") && !session.sessid.equals(p.get("sessid")))) {
            return fail("会话无效，请重新初始化");
        }
        switch (endpoint) {
            case "SdkUpdate":
                return update(game, p.get("pkversion"));
            case "RequestSMS":
                return requestSms(p.get("mobile"));
            case "Register":
                return register(game, session, p);
            case "Login":
                return login(game, session, p.get("uname"), p.get("password"));
            case "CreateOrder":
                return createOrder(game, session, p);
            case "verifyOrder":
                return verifyOrder(p.get("order_id"));
            case "AuthCheck":
                return authCheck(session, p.get("realname"), p.get("idcard"));
            case "Loginout":
                report(endpoint, p);
                return ok("已退出", obj());
            case "Roleinfo":
            case "ReportUserOnlineTime":
            case "ReportUserLoginOut":
                return userReport(endpoint, session, p);
            default:
                return null;
        }
    }

    private Object init(String appId) {
        Session session = new Session(appId);
        sessionsByToken.put(session.token, session);
        sessionsBySessid.put(session.sessid, session);
        return ok("初始化成功", obj("token", session.token, "sessid", session.sessid, "qq", games.get(appId).serviceQq, "phone", "",
                "fpwd", pageUrl("fpwd", ""), "libaofloat", "0", "userfloat", "1", "servicefloat", "1",
                "tuijianfloat", "0", "libaonew", "0", "servicenew", "0", "sharefloat", "0",
                "agree", pageUrl("agreement", ""), "agree_user", pageUrl("user_agreement", ""),
                "agree_official", pageUrl("official_agreement", ""),
                "agree_user_official", pageUrl("user_agreement_official", ""),
                "agree_renzheng", pageUrl("renzheng_agreement", ""), "showPrivacy", "1", "openRegister", "1"));
    }

    private Object update(Game game, String pkversion) {
        boolean newer = game.version != null && !game.version.equals(pkversion);
        return ok("", obj("announcemenstatus", false, "announcementurl", "",
                "updatecontent", newer ? "新版本 " + game.version : "", "newversion", newer,
                "versionurl", newer ? game.versionUrl : "", "updatetype", newer && game.forced ? "1" : "2"));
    }

    private Object requestSms(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok("验证码已发送", obj());
    }

    private Object register(Game game, Session session, Map<String, String> p) {
        String name = p.get("uname");
        String code = p.get("verifycode");
        Account account;
        if (!isEmpty(p.get("authToken"))) {
            return fail("不支持一键登录");
        } else if (!isEmpty(code)) {
            if (!code.equals(smsCodes.get(name))) {
                return fail("验证码错误");
            }
            smsCodes.remove(name);
            account = accountsByName.get(name);
            if (account != null) {
                return loggedIn(game, session, account, "登录成功", false);
            }
            account = new Account(String.valueOf(nextUid++), name, random(4), name);
        } else {
            if (isEmpty(name) || isEmpty(p.get("password"))) {
                return fail("请输入账号和密码");
            }
            if (accountsByName.containsKey(name)) {
                return fail("账号已存在");
            }
            account = new Account(String.valueOf(nextUid++), name, p.get("password"), "");
        }
        accountsByName.put(account.name, account);
        accountsByUid.put(account.uid, account);
        return loggedIn(game, session, account, "注册成功", true);
    }

    private Object login(Game game, Session session, String name, String password) {
        Account account = accountsByName.get(name);
        if (account == null) {
            return fail("账号不存在");
        }
        if (!account.password.equals(password)) {
            return fail("密码错误");
        }
        return loggedIn(game, session, account, "登录成功", false);
    }

    /** The Login/Register reply: a fresh game token for the account, and its anti-addiction state. */
    private Object loggedIn(Game game, Session session, Account account, String msg, boolean registered) {
        session.uid = account.uid;
        String gametoken = random(32);
        long now = System.currentTimeMillis() / 1000;
        logins.put(gametoken, new Login(account.uid, session.sessid, String.valueOf(now)));
        boolean realName = account.realName != null;
        boolean minor = !(realName && account.adult);
        ZoneId zone = ZoneId.systemDefault();
        long today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        boolean window = realName && minor;
        String query = "uid=" + account.uid + "&token=" + gametoken;
        return ok(msg, obj("gametoken", gametoken, "time", String.valueOf(now), "uid", account.uid,
                "userurl", pageUrl("user", query), "orderurl", pageUrl("orders", query),
                "uname", account.name, "pwd", account.password, "libaourl", pageUrl("libao", query),
                "service", pageUrl("service", query), "tuijian", pageUrl("tuijian", query), "valid", "",
                "gameurl", "", "is_mobile", account.phone.isEmpty() ? "0" : "1", "web_h5", pageUrl("bindmobile", query),
                "visuals", game.antiAddiction ? "1" : "0",
                "authentication", game.antiAddiction && !realName ? "1" : "",
                "birthday", realName ? account.birthday : "", "h5RealNameUrl", pageUrl("realname", query),
                "phone", account.phone, "openAntiAddiction", game.antiAddiction, "openBeatReport", game.antiAddiction,
                "isRealName", realName, "ageType", minor ? 1 : 0, "onlineTime", account.onlineSeconds,
                "serverTime", now, "beatReportGap", 60, "limitLoginTime", minor ? MINOR_DAILY_SECONDS : 86400,
                "validBeginTime", today + (window ? 20 * 3600 : 0), "validEndTime", today + (window ? 21 * 3600 : 86400),
                "antiTipsGap", 900, "is_red_packet", 0, "isRegister", registered, "red_packet_url", ""));
    }

    private Object createOrder(Game game, Session session, Map<String, String> p) {
        if (session.uid == null || !session.uid.equals(p.get("uid"))) {
            return fail("请先登录");
        }
        if (game.antiAddiction && accountsByUid.get(session.uid).realName == null) {
            return fail("请先完成实名认证", obj("isRealName", false));
        }
        if (!p.getOrDefault("amount", "").matches("[1-9]\\d*")) {
            return fail("金额不正确");
        }
        Order order = new Order(new TreeMap<>(p));
        orders.put(order.billno, order);
        String payUrl = server.baseUrl() + "/pay?billno=" + order.billno;
        return ok("下单成功", obj("payUrl", payUrl, "billno", order.billno,
                "extinfo", obj("mz", p.get("amount"), "oid", order.billno, "sessid", session.sessid,
                        "spid", p.get("appid"), "spurl", payUrl,
                        "sign", md5(order.billno + p.get("amount") + game.appKey))));
    }

    private Object verifyOrder(String billno) {
        Order order = orders.get(billno);
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.payWay == null) {
            return fail("订单未支付");
        }
        boolean first = true;
        for (Order other : orders.values()) {
            if (other == order) break;
            if (other.payWay != null && other.request.get("uid").equals(order.request.get("uid"))) first = false;
        }
        return ok("已支付", obj("firstcharge", first ? "1" : "0", "subject", order.request.get("subject"),
                "amount", order.request.get("amount"), "pay_classic", order.payWay));
    }

    private Object authCheck(Session session, String name, String idcard) {
        Account account = session.uid == null ? null : accountsByUid.get(session.uid);
        if (account == null) {
            return fail("请先登录");
        }
        if (name == null || !name.trim().matches("[\\p{L}·]{2,20}")) {
            return fail("姓名不正确");
        }
        LocalDate birthday = birthday(idcard);
        if (birthday == null) {
            return fail("身份证号码不正确");
        }
        account.realName = name.trim();
        account.birthday = birthday.toString();
        account.adult = !birthday.plusYears(18).isAfter(LocalDate.now());
        return ok("实名认证成功", obj("name", account.realName, "IdentityCard", idcard,
                "userInfo", obj("birthday", account.birthday, "ageType", account.adult ? "0" : "1")));
    }

    /** The birth date in an 18-character ID card whose check character is right; null otherwise. */
    static LocalDate birthday(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idcard.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idcard.charAt(17))) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private Object userReport(String endpoint, Session session, Map<String, String> p) {
        Account account = accountsByUid.get(p.get("uid"));
        if (account == null || !account.uid.equals(session.uid)) {
            return fail("请先登录");
        }
        if ("ReportUserOnlineTime".equals(endpoint)) {
            try {
                account.onlineSeconds = Integer.parseInt(p.get("online_time"));
            } catch (NumberFormatException e) {
                return fail("online_time 不正确");
            }
        }
        report(endpoint, p);
        return ok("", obj());
    }

    private void report(String endpoint, Map<String, String> p) {
        reports.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new TreeMap<>(p)));
    }

    // ---- pages ----

    private String pageUrl(String name, String query) {
        return server.baseUrl() + "/Public/" + name + ".html" + (query.isEmpty() ? "" : "?" + query);
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        StandInServer.reply(exchange, 200, "text/html", html(name, "<p>" + escape(name) + "</p>"));
    }

    private void payPage(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.form(exchange);
        Map<String, String> order = null;
        synchronized (this) {
            Order found = orders.get(p.get("billno"));
            if (found != null) {
                order = new TreeMap<>(found.request);
                order.put("state", found.payWay == null ? "待支付" : "已支付");
            }
        }
        if (order == null) {
            StandInServer.reply(exchange, 404, "text/html", html("支付", "<p>订单不存在</p>"));
            return;
        }
        StandInServer.reply(exchange, 200, "text/html", html("支付", "<p>订单 " + escape(p.get("billno")) + "</p><p>"
                + escape(order.get("subject")) + "</p><p>金额 " + escape(order.get("amount")) + " 元</p><p>"
                + order.get("state") + "</p>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers ----

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        return obj("result", true, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("result", false, "msg", msg);
    }

    private static Map<String, Object> fail(String msg, Map<String, Object> data) {
        return obj("result", false, "msg", msg, "data", data);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int bytes) {
        byte[] buf = new byte[bytes];
        RANDOM.nextBytes(buf);
        return hex(buf);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
