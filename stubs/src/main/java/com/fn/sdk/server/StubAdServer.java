// Stand-in for the SDK's ad server: a plain replacement on 127.0.0.1 so reports and encode
// requests can be made here; not the real service.
package com.fn.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accepts the SDK's form posts, checks their sign (MD5 of the other parameters sorted by name and
 * joined as k=v&k=v), keeps and prints each accepted report, and answers "/reward/encode" and
 * "/interstitial/encode" with a new order id for the app and ad id. Replies are JSON with "code" 0
 * on success.
 */
public class StubAdServer {
    /** One accepted post. */
    public static class Report {
        public final String path;
        public final Map<String, String> params;

        Report(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Report> reports = new LinkedBlockingQueue<>();
    private final AtomicLong orders = new AtomicLong();

    private StubAdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port, 0 for a free one. */
    public static StubAdServer start(int port) throws IOException {
        return new StubAdServer(port);
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The next accepted post, waiting up to the given time; null if none came. */
    public Report poll(long millis) throws InterruptedException {
        return reports.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(read(exchange.getRequestBody()));
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = "{\"code\":405,\"msg\":\"post only\"}";
        } else if (!sign(params).equals(params.get("sign"))) {
            reply = "{\"code\":103,\"msg\":\"sign error\"}";
        } else {
            Report report = new Report(path, params);
            System.out.println("[server] " + report);
            reports.add(report);
            if (path.endsWith("/encode")) {
                String orderId = params.get("app_id") + "-" + params.get("ads_id") + "-" + orders.incrementAndGet();
                reply = "{\"code\":0,\"msg\":\"ok\",\"order_id\":\"" + orderId.replace("\"", "") + "\"}";
            } else {
                reply = "{\"code\":0,\"msg\":\"ok\"}";
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server from the command line: the port is the first argument, 8080 by default. */
    public static void main(String[] args) throws IOException {
        StubAdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on " + server.url());
    }
}
