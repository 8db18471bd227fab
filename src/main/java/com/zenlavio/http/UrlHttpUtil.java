/*
 * Runs each form POST on a pooled daemon thread and delivers the outcome on the main looper. post
 * encodes the form on the caller's thread. request sends it and records the status, a stream or an
 * exception in a RealResponse. read turns the stream into text, and CallBackString.deliver picks
 * onResponse or onFailure. I/O errors are stored in the exception field rather than thrown.
 */
package com.zenlavio.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POST of the SDK's requests: the parameters go out off the main thread and the reply comes
 * back to the CallBackString on the main thread.
 */
public class UrlHttpUtil {
    private static final String TAG = "UrlHttpUtil";
    /**
     * The connection gets 10 s to connect and a read gets 15 s without data before an IOException
     * ends the request.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the process alive. The cached pool reuses idle threads and starts
     * a new one when all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "zenlavio-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Posts the parameters form-encoded in UTF-8. A null value goes as the text "null", the form in
     * which Utils.getmap signs it.
     */
    public static void post(Context context, final String url, final Map<String, String> params, final CallBackString callBack) {
        // Encoding runs before the hand-off, so an IllegalStateException from encode reaches the
        // caller of post.
        final String form = encode(params);
        EXECUTOR.execute(() -> {
            RealResponse response = request(url, form);
            String body = null;
            try {
                // A request that failed has neither stream, so read returns null and body stays
                // null.
                body = read(response.inputStream != null ? response.inputStream : response.errorStream);
            } catch (IOException e) {
                // A read failure becomes the exception, which makes deliver call onFailure even
                // after a 2xx status.
                response.exception = e;
            }
            final String text = body;
            MAIN.post(() -> {
                try {
                    callBack.deliver(response, text);
                } catch (RuntimeException e) {
                    Log.e(TAG, "callback of " + url + " failed", e);
                }
            });
        });
    }

    private static RealResponse request(String url, String form) {
        RealResponse response = new RealResponse();
        // -1 remains when no status arrives, which is the no-reply code that CallBackString
        // documents.
        response.code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            response.code = connection.getResponseCode();
            response.contentLength = connection.getContentLength();
            // Statuses below 400 use the normal stream. From 400 up getErrorStream is used, which
            // is null when the server sent no body.
            if (response.code < 400) {
                response.inputStream = connection.getInputStream();
            } else {
                response.errorStream = connection.getErrorStream();
            }
        } catch (IOException e) {
            response.exception = e;
        }
        return response;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf writes a null value as null, and URLEncoder turns spaces into +.
                // So {a=x y, b=null} gives a=x+y&b=null, with pairs in the map's iteration order.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException. UTF-8 is always available in Java,
            // so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declared.
            return out.toString("UTF-8");
        }
    }
}
