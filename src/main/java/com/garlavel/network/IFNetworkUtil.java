/*
 * sendPostRequest starts a new thread for each call. That thread opens the connection, writes the
 * body built by encodeParams, checks the status, reads the body with readText and parses it with
 * fastjson. The outcome is then posted to the main looper through deliverSuccess or
 * deliverFailure. Calls share no state beyond the constants, so requests run independently and may
 * finish in any order.
 */
package com.garlavel.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.pay.handler.IFRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded POST requests to the game's server. The request runs on its own thread; the
 * handler is called on the main thread.
 */
public class IFNetworkUtil {
    private static final String TAG = "IFNetworkUtil";
    /**
     * Applies to both connecting and each read, so a stalled server ends the request after 15
     * seconds in either phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * A 2xx answer whose body is a JSON object goes to onRequestSuccess. Any other status goes to
     * onRequestFailure with that status; an unreadable body or a connection error with -1.
     */
    public static void sendPostRequest(final String url, final Map<String, String> params, final IFRequestHandler handler) {
        // A plain thread per request, with no pool; the caller returns at once, before any network
        // work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Opening the output stream sends the request, so method, timeouts and headers
                    // must be set before this line; setDoOutput(true) is what allows a body.
                    OutputStream out = connection.getOutputStream();
                    out.write(encodeParams(params).getBytes("UTF-8"));
                    out.close();

                    int status = connection.getResponseCode();
                    // Only 200 to 299 continue; for example, 204 goes on to be parsed, while 404
                    // reaches onRequestFailure with code 404.
                    if (status < 200 || status >= 300) {
                        deliverFailure(handler, status, "HTTP " + status + " from " + url);
                        return;
                    }
                    String body = readText(connection.getInputStream());
                    JSONObject data = null;
                    try {
                        // A body that is not a JSON object, such as an array, either throws here
                        // or yields null; both end as failure -1.
                        data = JSON.parseObject(body);
                    } catch (Exception e) {
                        Log.d(TAG, "unreadable body: " + e.getMessage());
                    }
                    if (data == null) {
                        deliverFailure(handler, -1, "unreadable answer from " + url + ": " + body);
                    } else {
                        deliverSuccess(handler, data);
                    }
                } catch (Exception e) {
                    // Catches errors from opening, writing, reading and timeouts, and also the
                    // NullPointerException that encodeParams gives for null params; each is
                    // reported as -1 with the exception's text.
                    deliverFailure(handler, -1, e.toString());
                } finally {
                    // Runs after the early return for a bad status too, so the connection is
                    // always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    // A null value is sent as an empty one.
    private static String encodeParams(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs follow the map's iteration order, which a HashMap does not fix.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            // For example, a=x y with b=null gives "a=x+y&b=", since URLEncoder turns a space into
            // +.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return body.toString();
    }

    private static String readText(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        // Copies 4096-byte chunks until read returns -1 at end of stream.
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        in.close();
        // Decodes as UTF-8 whatever charset the answer declares.
        return buffer.toString("UTF-8");
    }

    private static void deliverSuccess(final IFRequestHandler handler, final JSONObject data) {
        // The handler therefore runs on the UI thread and may touch views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onRequestSuccess(data);
            }
        });
    }

    private static void deliverFailure(final IFRequestHandler handler, final int code, final String message) {
        // Logged on the worker thread, before the callback is queued.
        Log.d(TAG, "request failed: " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onRequestFailure(code, message);
            }
        });
    }
}
