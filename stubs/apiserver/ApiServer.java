/*
 * Stand-in for the recharge app's API server: a small HTTP server on 127.0.0.1 whose users,
 * banners and recharge logs come from a JSON data file (stubs/apiserver/data.json). Every answer
 * is computed from the request and that state. Start: ApiServer [port] (any free port without one).
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    private static final String[] UPI_VALUES = {"environment", "product", "developer_key", "initiator_id",
            "callback_url", "user_code", "initiator_logo_url", "partner_name"};

    private final HttpServer server;
    private final File bannerDir;
    private final JSONObject data;
    private final Set<String> pendingCalls = new HashSet<>();

    public ApiServer(File dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        bannerDir = new File(dataFile.getParentFile(), "banners");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::answer);
        server.createContext("/banners/", this::banner);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(new File("stubs/apiserver/data.json"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Serving on " + server.baseUrl());
    }

    /** The URL that AppConstants' "api.base.url" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> form = readForm(exchange);
            String token = form.get("authtoken");
            JSONObject user = find(token, false);
            String call = exchange.getRequestURI().getPath().substring("/api/".length());
            if (user == null) {
                reply = find(token, true) != null
                        ? status("LOGOUT", "You have signed in on another device. Please sign in again.")
                        : status("FAILED", "Your session has ended. Please sign in.");
            } else if (call.equals("banners")) {
                reply = banners(exchange);
            } else if (call.equals("callme")) {
                reply = callMe(user);
            } else if (call.equals("userdata")) {
                reply = userData(user);
            } else if (call.equals("log") || call.equals("logall")) {
                List<JSONObject> log = newestFirst(user);
                JSONArray entries = new JSONArray(call.equals("log") && !log.isEmpty() ? log.subList(0, 1) : log);
                reply = status("SUCCESS", entries.length() + " recharges").put("log", entries);
            } else if (call.equals("upipage")) {
                reply = upiPage(user);
            } else {
                send(exchange, 404, "text/plain", "No such call".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject banners(HttpExchange exchange) throws JSONException {
        JSONArray names = data.getJSONArray("banners");
        JSONArray banners = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/banners/" + names.getString(i);
            banners.put(new JSONObject().put("bannerurl", url));
        }
        return status("SUCCESS", banners.length() + " banners").put("banners", banners);
    }

    private JSONObject callMe(JSONObject user) throws JSONException {
        String mobile = user.getString("mobile");
        if (!pendingCalls.add(user.getString("loginid"))) {
            return status("101", "A call back to " + mobile + " is already pending. We will call you soon.");
        }
        return status("SUCCESS", "Thank you. We will call you back on " + mobile + " shortly.");
    }

    private JSONObject userData(JSONObject user) throws JSONException {
        JSONObject record = new JSONObject(user.toString());
        record.remove("token");
        record.remove("oldtokens");
        record.remove("upi");
        record.remove("log");
        JSONObject reply = status("SUCCESS", "User data").put("data", record);
        List<JSONObject> log = newestFirst(user);
        return log.isEmpty() ? reply : reply.put("lastrecharge", log.get(0));
    }

    private JSONObject upiPage(JSONObject user) throws JSONException {
        JSONObject upi = user.optJSONObject("upi");
        if (upi == null) {
            return status("NOTALLOWED", "UPI onboarding is not enabled for your account.");
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject reply = status("SUCCESS", "UPI onboarding")
                .put("secret_key_timestamp", timestamp)
                .put("secret_key", sign(upi.getString("key"), timestamp));
        for (String name : UPI_VALUES) {
            reply.put(name, upi.getString(name));
        }
        return reply;
    }

    private static String sign(String key, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> newestFirst(JSONObject user) throws JSONException {
        JSONArray log = user.getJSONArray("log");
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < log.length(); i++) {
            entries.add(log.getJSONObject(i));
        }
        entries.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        return entries;
    }

    /** The user whose current token this is, or with replaced, whose token it was before a later sign-in. */
    private JSONObject find(String token, boolean replaced) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONArray tokens = replaced ? user.getJSONArray("oldtokens") : new JSONArray().put(user.getString("token"));
            for (int j = 0; j < tokens.length(); j++) {
                if (tokens.getString(j).equals(token)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static JSONObject status(String code, String message) throws JSONException {
        return new JSONObject().put("statuscode", code).put("status", message);
    }

    private void banner(HttpExchange exchange) throws IOException {
        File file = new File(bannerDir, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "No such banner".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
