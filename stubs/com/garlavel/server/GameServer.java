// Stand-in for the game's own server: a small HTTP server on 127.0.0.1 keeping orders, codes, config and requests in memory.
package com.garlavel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * One per process. Paths are served without their leading slashes, so "//paycode/use" is "paycode/use".
 */
public class GameServer {
    private static GameServer instance;
    // Order ids start with the start time, so they differ between runs too.
    private static final String ORDER_PREFIX = "GV" + System.currentTimeMillis();

    private static class Order {
        String id, productId, deviceId;
        boolean paid, used;
    }

    private final HttpServer server;
    private long orderCount = 0;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private String config = "{}";
    private Long clock = null;
    private boolean nextOrderPaid = false;
    private int pendingAnswers = 0;
    private String lastOrderId = null;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized GameServer start(int port) {
        if (instance == null) {
            try {
                instance = new GameServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // the raw text, as a path that starts with "//" would be read as a host
        String path = exchange.getRequestURI().toString().replaceFirst("\\?.*", "").replaceFirst("^/+", "");
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer;
        synchronized (this) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
            answer = answer(path, params);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "garlavel/paysign":
                return makeOrder(p);
            case "garlavel/order": {
                if (pendingAnswers > 0) {
                    pendingAnswers--;
                    return result(2);
                }
                Order order = orders.get(p.get("requestId"));
                if (order == null || !order.paid) {
                    return result(1);
                }
                return result(0).fluentPut("used", order.used ? 1 : 0);
            }
            case "garlavel/ordercl": {
                // paid, unused orders of this device
                JSONArray list = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.paid && !order.used && Objects.equals(order.deviceId, p.get("deviceId"))) {
                        list.add(new JSONObject().fluentPut("rid", order.id).fluentPut("pid", order.productId));
                    }
                }
                return result(0).fluentPut("list", list);
            }
            case "garlavel/orderuse": {
                Order order = orders.get(p.get("requestId"));
                if (order != null) {
                    order.used = true;
                }
                return result(0);
            }
            case "paylog/log":
            case "garlavel/event":
                return result(0);
            case "paycode/use": {
                String data = codes.get(p.get("payCode"));
                if (data == null) {
                    return result(1).fluentPut("msg", "invalid code");
                }
                return result(0).fluentPut("data", JSON.parse(data));
            }
            case "garlavel/config":
                return JSON.parseObject(config);
            case "garlavel/time":
                return result(0).fluentPut("time", now());
            default:
                return null;
        }
    }

    private JSONObject makeOrder(Map<String, String> p) {
        Order order = new Order();
        order.id = ORDER_PREFIX + String.format("%04d", ++orderCount);
        order.productId = p.get("productId");
        order.deviceId = p.get("deviceId");
        order.paid = nextOrderPaid;
        nextOrderPaid = false;
        orders.put(order.id, order);
        lastOrderId = order.id;

        String appId = p.get("applicationID");
        String orderInfo = "app_id=" + encode(appId) + "&out_trade_no=" + order.id
                + "&total_amount=" + encode(p.get("amount")) + "&subject=" + encode(p.get("productName"));
        orderInfo += "&sign=" + sign(orderInfo);
        String prepayId = "prepay" + order.id;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(now() / 1000);
        return result(0).fluentPut("order", order.id).fluentPut("orderInfo", orderInfo)
                .fluentPut("appid", appId).fluentPut("partnerid", "garlavel").fluentPut("prepayid", prepayId)
                .fluentPut("package", "Sign=WXPay").fluentPut("noncestr", nonce).fluentPut("timestamp", timestamp)
                .fluentPut("sign", sign(appId + prepayId + nonce + timestamp));
    }

    private static JSONObject result(int code) {
        return new JSONObject().fluentPut("result", code);
    }

    private long now() {
        return clock != null ? clock : System.currentTimeMillis();
    }

    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    //------------------------------------test hooks---------------------------------

    // Forgets orders, requests, codes, config and clock; order ids go on counting.
    public synchronized void reset() {
        orders.clear();
        requests.clear();
        codes.clear();
        config = "{}";
        clock = null;
        nextOrderPaid = false;
        pendingAnswers = 0;
        lastOrderId = null;
    }

    // The next order that garlavel/paysign makes is already paid.
    public synchronized void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    // The next n garlavel/order queries answer result 2.
    public synchronized void answerPending(int n) {
        pendingAnswers = n;
    }

    public synchronized void registerCode(String code, String dataJson) {
        codes.put(code, dataJson);
    }

    public synchronized void setConfig(String json) {
        config = json;
    }

    public synchronized void setClock(long millis) {
        clock = millis;
    }

    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }
}
