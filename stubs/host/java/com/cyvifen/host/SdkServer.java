/*
 * Stand-in for the SDK's server (a game's server that can't be had here): a JDK HttpServer on
 * 127.0.0.1 that speaks the client's protocol (form params, transmission_mod 2, the sign checked,
 * every top-level response value encrypted and URL-encoded) for unite/InitGame, Login,
 * SubmitOrder, RoleLogUp and Online, and computes its answers from the requests it gets.
 */
package com.cyvifen.host;

import com.cyvifen.sdk.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    /** A notice that unite/InitGame hands out when both are set. */
    public volatile String noticeNtp;
    public volatile String noticeUrl;
    /** A web pay page that each new order carries when set. */
    public volatile String webPayUrl;
    /** The last request of each API, decrypted, keyed by its name such as "SubmitOrder". */
    public final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final Map<String, String> gameUids = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private long orders = 0;

    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/unite/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/unite/".length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            // Online is the one request that the client sends unsigned.
            Map<String, String> params = api.equals("Online") ? form : open(form);
            requests.put(api, params);
            answer.put("code", 1).put("msg", "ok");
            JSONObject data = answer(api, params);
            if (data != null) answer.put("data", data);
        } catch (Refusal refusal) {
            answer = new JSONObject();
            try {
                answer.put("code", 0).put("msg", refusal.getMessage());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = seal(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decrypts the form and checks its sign. */
    private Map<String, String> open(Map<String, String> form) throws Refusal {
        if (!"2".equals(form.remove("transmission_mod"))) throw new Refusal("transmission_mod must be 2");
        Map<String, String> params = new HashMap<>();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                params.put(entry.getKey(), EncryptUtils.decrypt(entry.getValue()));
            }
        } catch (IllegalStateException e) {
            throw new Refusal("params not encrypted with the game's key");
        }
        String sign = params.remove("sign");
        if (sign == null || !sign.equals(EncryptUtils.sign(params))) throw new Refusal("sign error");
        return params;
    }

    private JSONObject answer(String api, Map<String, String> p) throws Refusal, JSONException {
        switch (api) {
            case "InitGame":
                JSONObject game = new JSONObject().put("app_version", "1.0.0").put("pack_state", "1")
                        .put("sdk_version", p.get("sdk_version"));
                if (noticeNtp != null && noticeUrl != null) {
                    game.put("notice", new JSONObject().put("ntp", noticeNtp).put("url", noticeUrl));
                }
                return game;
            case "Login":
                String clientUid = p.get("client_uid");
                if (clientUid == null || clientUid.isEmpty()) throw new Refusal("client_uid is missing");
                JSONObject extension = new JSONObject(p.get("extension"));
                // The SDK's own accounts: the first login sets the password.
                if (extension.has("password")) {
                    String kept = passwords.putIfAbsent(clientUid, extension.getString("password"));
                    if (kept != null && !kept.equals(extension.getString("password"))) throw new Refusal("密码错误");
                }
                String key = p.get("channel") + "/" + clientUid;
                if (!gameUids.containsKey(key)) gameUids.put(key, String.valueOf(10001 + gameUids.size()));
                return new JSONObject().put("game_uid", gameUids.get(key)).put("client_uid", clientUid)
                        .put("token", UUID.randomUUID().toString().replace("-", ""));
            case "SubmitOrder":
                if (!p.containsKey("game_uid")) throw new Refusal("not logged in");
                JSONObject order = new JSONObject()
                        .put("order_code", String.format("CY%d%06d", Long.parseLong(p.get("game_id")), ++orders))
                        .put("product_price", p.get("product_price")).put("product_count", p.get("product_count"))
                        .put("call_back", p.get("call_back")).put("extension", p.getOrDefault("extension", ""));
                if (p.containsKey("notify_url")) order.put("notifyUrl", p.get("notify_url"));
                if (webPayUrl != null) order.put("url_web_channel", webPayUrl);
                return order;
            case "RoleLogUp":
                if (!p.containsKey("game_uid")) throw new Refusal("not logged in");
                Map<String, String> role = new HashMap<>();
                for (String field : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name", "create_time"}) {
                    role.put(field, p.get(field));
                }
                return new JSONObject(role);
            case "Online":
                return null;
            default:
                throw new Refusal("unknown api " + api);
        }
    }

    /** Encrypts each top-level value, as the client's JsonMapUtils.decryptJson undoes it. */
    private static String seal(JSONObject answer) throws IOException {
        try {
            JSONObject sealed = new JSONObject();
            for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sealed.put(key, URLEncoder.encode(EncryptUtils.encrypt(answer.get(key).toString()), StandardCharsets.UTF_8));
            }
            return sealed.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
