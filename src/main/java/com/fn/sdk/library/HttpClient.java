/*
 * Sends a form-encoded POST on a shared cached thread pool and returns at once; the callback runs
 * on that pool thread, not the caller's. send() writes the form, treats any status but 200 as an
 * IOException and reads the body as UTF-8. post() logs the reply and parses it as a JSON object: a
 * nonzero "code" goes to onError with "msg" or else the whole reply, otherwise the object is
 * converted to the type the callback's class names. Transport failures and unreadable replies both
 * reach onError with code 101 and order id "-1".
 */
package com.fn.sdk.library;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts forms to the SDK's server on a background thread. A reply is JSON; one whose "code" is not
 * 0 is an error. With a callback, the reply is handed on as the callback's type.
 */
public class HttpClient {
    public static final String TAG = "com.fn.sdk.library.http";
    /**
     * Threads are made as needed and reused when idle, so posts run concurrently with no order
     * between their callbacks.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();

    public static <T> void post(String url, Map<String, String> params, ResponseCallback<T> callback) {
        executor.execute(() -> {
            String reply;
            try {
                reply = send(url, params);
            } catch (IOException e) {
                AdLog.error(TAG, url + " " + e);
                if (callback != null) {
                    callback.onError("-1", 101, String.valueOf(e.getMessage()));
                }
                return;
            }
            AdLog.debug(TAG, url + " " + reply);
            if (callback == null) {
                return;
            }
            try {
                JsonObject json = gson.fromJson(reply, JsonObject.class);
                // A reply without "code" counts as success; e.g. {"order_id":"o1"} gives code 0
                // and goes to onSuccess.
                int code = json.has("code") ? json.get("code").getAsInt() : 0;
                if (code != 0) {
                    callback.onError("-1", code, json.has("msg") ? json.get("msg").getAsString() : reply);
                } else {
                    // For a ResponseCallback<RewardRequestResponse>, "order_id" lands in orderId
                    // through its SerializedName.
                    callback.onSuccess(gson.fromJson(json, typeOf(callback)));
                }
            } catch (RuntimeException e) {
                // Catches a reply that is not a JSON object or a code that is not a number, and
                // also any RuntimeException thrown inside onSuccess, which is then followed by
                // onError.
                callback.onError("-1", 101, "bad reply " + reply);
            }
        });
    }

    private static String send(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are left out of the form, as SignUtil also leaves them out of the
            // signature.
            if (e.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect or read taking over 10 seconds throws SocketTimeoutException, an
            // IOException, so it reaches onError with 101.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any other status, other 2xx codes included, becomes an IOException and so error 101.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs even when the status check throws, so the connection is released on every path.
            connection.disconnect();
        }
    }

    // the T of a callback class that names it, e.g. new ResponseCallback<RewardRequestResponse>() {}
    private static Type typeOf(ResponseCallback<?> callback) {
        // Only interfaces declared directly by the callback's own class are read, which is why the
        // caller must be an anonymous or named class implementing ResponseCallback<X>; a lambda or
        // an inherited implementation finds no argument here.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResponseCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // With no type found, onSuccess receives the parsed JsonObject itself.
        return JsonObject.class;
    }
}
