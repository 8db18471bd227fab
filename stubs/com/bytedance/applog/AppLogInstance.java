/*
 * Stand-in for the analytics SDK (not the real one): what one instance does. It announces on the EventBus
 * (payloads are JSONObjects):
 *  "app_init"        appId, channel, config (the settings under the names the devtools panel shows)
 *  "profile"         appId, did, installId, ssid (empty) - the device ids, at init
 *  "session"         the same with ssid, the new session's id - at start
 *  "app_start"       appId - the SDK has started and uploads from now on
 *  "event_collected" then "event_saved": the event (event, params, local_time_ms, datetime, tea_event_index,
 *                    session_id) plus $$APP_ID, $$EVENT_TYPE (EVENT_V3, LAUNCH, TERMINATE) and $$EVENT_LOCAL_ID;
 *                    each of the two topics gets its own copy
 *  "http_request"    appId, nid, url, header, data (the body), method (1 = POST), time
 *  "http_response"   appId, nid, statusCode (-1 when no answer came), responseString, responseByte, header, time
 *  "event_upload"    $$APP_ID, $$UPLOAD_STATUS ("success" or "failed"), $$EVENT_LOCAL_IDS (a java.util.List)
 * Uploads are POSTed off the caller's thread to System.getProperty("applog.host") + "/applog/upload"; events
 * whose upload failed stay saved and go with the next one. What it logs goes to every LogProcessorHolder
 * processor, and to the config's logger when logging is on.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.applog.log.EventBus;
import com.bytedance.applog.log.LogInfo;
import com.bytedance.applog.log.LogProcessorHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

final class AppLogInstance implements IAppLogInstance {
    static final String UPLOAD_PATH = "/applog/upload";
    private static final String VERSION = "0.1.0-stand-in";

    private final Map<String, Object> headers = new LinkedHashMap<>();
    /** The saved events not yet uploaded, by local id, oldest first. */
    private final Map<String, JSONObject> saved = new LinkedHashMap<>();
    private final AtomicLong eventIndex = new AtomicLong();
    private final ExecutorService uploader = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "applog-upload");
        t.setDaemon(true);
        return t;
    });
    private volatile InitConfig config;
    private volatile boolean started;
    private volatile boolean encryptAndCompress;
    private String did;
    private String installId;
    private String sessionId = "";
    private long resumedAt;

    @Override
    public void init(Context context, InitConfig config) {
        if (this.config != null) {
            log(LEVEL_WARN, 0, "init: already initialised with app id " + this.config.appId, null);
            return;
        }
        this.config = config;
        SharedPreferences prefs = context.getSharedPreferences("applog_stand_in@" + config.appId, Context.MODE_PRIVATE);
        did = storedId(prefs, "did");
        installId = storedId(prefs, "install_id");
        JSONObject shown = json("服务域名配置", config.uriConfig == 0 ? "SaaS默认" : uploadUrl(),
                "AppLog版本地区", "国内", "AppLog版本号", VERSION, "应用名称", config.appName,
                "全埋点开关", config.autoTrackEnabled, "Fragment全埋点开关", config.autoTrackFragmentEnabled,
                "AB实验开关", config.abEnable, "H5打通开关", false, "IMEI采集", config.imeiEnable,
                "游戏启动事件", config.enablePlay, "日志开关", config.logEnable, "监控开关", config.monitorEnabled,
                "自动启动", config.autoStart);
        log(LEVEL_INFO, 0, "init: " + shown, null);
        EventBus.publish("app_init", json("appId", config.appId, "channel", config.channel, "config", shown));
        log(LEVEL_INFO, 1, "device ids: did=" + did + ", installId=" + installId, null);
        EventBus.publish("profile", identity());
        if (config.autoStart) start();
    }

    @Override
    public void start() {
        if (config == null || started) return;
        sessionId = UUID.randomUUID().toString();
        started = true;
        log(LEVEL_INFO, 0, "started, session " + sessionId, null);
        EventBus.publish("session", identity());
        EventBus.publish("app_start", json("appId", config.appId));
        if (config.enablePlay) onEventV3("game_started", null);
        flush();
    }

    @Override
    public void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    @Override
    public synchronized void setHeaderInfo(String key, Object value) {
        if (value == null) headers.remove(key);
        else headers.put(key, value);
    }

    @Override
    public void onResume(Activity activity) {
        resumedAt = System.currentTimeMillis();
        track("LAUNCH", "launch", json("page", activity.getClass().getName()), false);
    }

    void onPause(Activity activity) {
        track("TERMINATE", "terminate", json("page", activity.getClass().getName(),
                "duration", System.currentTimeMillis() - resumedAt), null);
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        track("EVENT_V3", event, params == null ? new JSONObject() : copy(params), null);
    }

    @Override
    public void flush() {
        if (started) uploader.execute(this::upload);
    }

    private void track(String type, String name, JSONObject params, Boolean background) {
        InitConfig config = this.config;
        if (config == null) {
            log(LEVEL_WARN, 4, "not initialised, event dropped: " + name, null);
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject event = json("event", name, "params", params, "local_time_ms", now,
                "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)),
                "tea_event_index", eventIndex.incrementAndGet(), "session_id", sessionId, "is_background", background);
        String localId = UUID.randomUUID().toString();
        JSONObject routed = json("$$APP_ID", config.appId, "$$EVENT_TYPE", type, "$$EVENT_LOCAL_ID", localId);
        log(LEVEL_DEBUG, 4, "collected " + type + ": " + event, null);
        EventBus.publish("event_collected", merged(event, routed));
        synchronized (saved) {
            saved.put(localId, event);
        }
        log(LEVEL_DEBUG, 5, "saved " + type + ": " + event, null);
        EventBus.publish("event_saved", merged(event, routed));
        flush();
    }

    /** Sends every saved event in one POST; on the upload thread. */
    private void upload() {
        Map<String, JSONObject> batch;
        synchronized (saved) {
            batch = new LinkedHashMap<>(saved);
            saved.clear();
        }
        if (batch.isEmpty()) return;
        List<String> localIds = new ArrayList<>(batch.keySet());
        JSONArray events = new JSONArray(batch.values());
        JSONObject header;
        synchronized (this) {
            header = new JSONObject(headers);
        }
        put(header, "app_id", config.appId);
        put(header, "channel", config.channel);
        put(header, "device_id", did);
        put(header, "install_id", installId);
        JSONObject body = json("header", header, "events", events);
        String nid = UUID.randomUUID().toString();
        String url = uploadUrl();
        JSONObject requestHeader = json("Content-Type", "application/json; charset=utf-8",
                "Content-Encoding", encryptAndCompress ? "gzip" : null);
        EventBus.publish("http_request", json("appId", config.appId, "nid", nid, "url", url, "header", requestHeader,
                "data", body, "method", 1, "time", System.currentTimeMillis()));
        log(LEVEL_INFO, 11, "upload " + batch.size() + " events to " + url + ": " + body, null);
        boolean success = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (java.util.Iterator<String> keys = requestHeader.keys(); keys.hasNext(); ) {
                String key = keys.next();
                connection.setRequestProperty(key, requestHeader.optString(key));
            }
            try (OutputStream out = encryptAndCompress ? new GZIPOutputStream(connection.getOutputStream())
                    : connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            byte[] reply = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            String text = new String(reply, StandardCharsets.UTF_8);
            JSONObject responseHeader = new JSONObject();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) put(responseHeader, field.getKey(), String.join(",", field.getValue()));
            }
            EventBus.publish("http_response", json("appId", config.appId, "nid", nid, "statusCode", status,
                    "responseString", text, "responseByte", reply, "header", responseHeader,
                    "time", System.currentTimeMillis()));
            success = status == 200 && "success".equals(new JSONObject(text).optString("message"));
            log(success ? LEVEL_INFO : LEVEL_ERROR, 11, "upload answered " + status + ": " + text, null);
        } catch (IOException | JSONException | RuntimeException e) {
            EventBus.publish("http_response", json("appId", config.appId, "nid", nid, "statusCode", -1,
                    "responseString", String.valueOf(e), "time", System.currentTimeMillis()));
            log(LEVEL_ERROR, 11, "upload failed: " + e, e);
        }
        if (!success) {
            synchronized (saved) {
                batch.putAll(saved);
                saved.clear();
                saved.putAll(batch);
            }
        }
        JSONObject ack = json("$$APP_ID", config.appId, "$$UPLOAD_STATUS", success ? "success" : "failed");
        put(ack, "$$EVENT_LOCAL_IDS", localIds);
        EventBus.publish("event_upload", ack);
    }

    private JSONObject identity() {
        return json("appId", config.appId, "did", did, "installId", installId, "ssid", sessionId);
    }

    private static String uploadUrl() {
        return System.getProperty("applog.host", "") + UPLOAD_PATH;
    }

    private static String storedId(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    private void log(int level, int category, String message, Throwable throwable) {
        InitConfig config = this.config;
        LogProcessorHolder.dispatch(new LogInfo(config == null ? null : config.appId, category, level, message, throwable));
        if (config != null && config.logEnable && config.logger != null) config.logger.log("AppLog", message);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try (InputStream stream = in) {
            byte[] buf = new byte[4096];
            for (int n; (n = stream.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSONObject of key, value pairs; null values are left out. */
    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) put(json, (String) keyValues[i], keyValues[i + 1]);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A deep copy of the event with the extra keys added. */
    private static JSONObject merged(JSONObject event, JSONObject extra) {
        JSONObject result = copy(event);
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(result, key, extra.opt(key));
        }
        return result;
    }
}
