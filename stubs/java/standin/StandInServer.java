// Stand-in for the Kimoji server and the game server (servers that cannot be had here): one small
// HTTP server on this machine, keeping its players, orders and accounts in memory. The app's
// settings KIMOJI_SERVER and game_server point at it (http://localhost:8765). Its pages send the
// app's state back in their kimoji:// return links.
// Settings, read at each request: -Dstandin.gameApiKey (the game key it accepts), -Dstandin.apkVersion
// and -Dstandin.apkUrl (the version the profile page offers), -Dstandin.upgradeVersion and
// -Dstandin.upgradeForce (the game server's upgrade answer), -Dstandin.banned (banned emails, comma
// separated).
// As a billing stand-in, its payment pages leave every order unpaid; only a test's own call of
// setPaying(true) lets them pay.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    public static final int PORT = 8765;
    private static StandInServer running;

    private final Gson gson = new Gson();
    private final String base;
    /** Kimoji players by email (members) or "device:" + device id (guests), and by token. */
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Player> playersByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Game-server accounts by account name, and the account of each token. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final List<String> payErrors = new ArrayList<>();
    private boolean paying;

    static class Player {
        String player_uuid = UUID.randomUUID().toString();
        String user_uuid = UUID.randomUUID().toString();
        String email = "";
        boolean guest;
        String campaign;
        long lastActive;
    }

    static class Order {
        String user_uuid;
        String order_uuid = UUID.randomUUID().toString();
        String item_description;
        Integer premium_diamond;
        Integer free_diamond = 0;
        Integer total_diamond;
        Integer order_status = 0;
        Integer confirm = 0;
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static class Account {
        String account;
        String password;
    }

    private StandInServer(int port) {
        base = "http://localhost:" + port;
    }

    /** Starts the server on PORT once in this JVM and answers it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer(PORT);
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** For tests only: whether the payment pages pay the order. */
    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://localhost:" + PORT);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/game/")) {
                game(exchange, path.substring(6), q);
            } else if (path.startsWith("/sdk/api/")) {
                kimojiApi(exchange, path.substring(9), q);
            } else if (path.startsWith("/sdk/")) {
                kimojiPage(exchange, path.substring(5), q);
            } else {
                send(exchange, 404, error("no such path"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    // ---- Kimoji pages, opened in the browser; they return to the app through kimoji:// links.

    private void kimojiPage(HttpExchange exchange, String page, Map<String, String> q) throws IOException {
        if ("profile".equals(page)) {
            JsonObject json = new JsonObject();
            json.addProperty("player_uuid", q.get("player_uuid"));
            for (Player p : players.values()) {
                if (p.player_uuid.equals(q.get("player_uuid"))) {
                    json.addProperty("email", p.email);
                    json.addProperty("campaign", p.campaign);
                }
            }
            json.addProperty("version", Integer.getInteger("standin.apkVersion", 0));
            json.addProperty("url", System.getProperty("standin.apkUrl", base + "/download/app.apk"));
            send(exchange, 200, json);
            return;
        }
        if (!gameKey().equals(q.get("game_api_key"))) {
            send(exchange, 403, error("unknown game_api_key"));
            return;
        }
        Player player = playersByToken.get(q.get("api_token"));
        Map<String, String> back = new LinkedHashMap<>();
        switch (page) {
            case "login": {
                String email = q.get("email");
                boolean guest = email == null || email.isEmpty();
                String key = guest ? "device:" + q.get("d") : email;
                player = players.computeIfAbsent(key, k -> new Player());
                if (!guest) {
                    player.email = email;
                }
                player.guest = player.email.isEmpty();
                String token = UUID.randomUUID().toString();
                playersByToken.put(token, player);
                back.put("auth_token", token);
                back.put("player_uuid", player.player_uuid);
                back.put("user_uuid", player.user_uuid);
                back.put("email", player.email);
                back.put("affiliate", q.getOrDefault("a", ""));
                back.put("channel", "web");
                back.put("is_guest", String.valueOf(player.guest));
                break;
            }
            case "logout":
                playersByToken.remove(q.get("api_token"));
                send(exchange, 200, error("logged out"));
                return;
            case "payment":
            case "guest_payment": {
                Order order = null;
                for (Order o : orders.values()) {
                    boolean wanted = page.equals("guest_payment") || o.order_uuid.equals(q.get("order_uuid"));
                    if (player != null && o.user_uuid.equals(player.user_uuid) && o.order_status == 0 && wanted) {
                        order = o;
                    }
                }
                back.put("order_uuid", order != null ? order.order_uuid : q.getOrDefault("order_uuid", ""));
                back.put("status", order == null ? "failed" : paying ? "success" : "unpaid");
                if (order != null && paying) {
                    order.order_status = 1;
                }
                break;
            }
            case "link":
                if (player == null) {
                    send(exchange, 401, error("unknown api_token"));
                    return;
                }
                player.guest = false;
                player.email = q.getOrDefault("email", player.email);
                back.put("user_uuid", player.user_uuid);
                break;
            default:
                send(exchange, 404, error("no such page"));
                return;
        }
        if (q.containsKey("state")) {
            back.put("state", q.get("state"));
        }
        StringBuilder location = new StringBuilder("kimoji://").append(page);
        char sep = '?';
        for (Map.Entry<String, String> e : back.entrySet()) {
            location.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        exchange.getResponseHeaders().set("Location", location.toString());
        send(exchange, 302, error("see " + location));
    }

    // ---- Kimoji API: form posts with game_api_key and api_token.

    private void kimojiApi(HttpExchange exchange, String call, Map<String, String> q) throws IOException {
        Player player = playersByToken.get(q.get("api_token"));
        if (!gameKey().equals(q.get("game_api_key")) || player == null) {
            send(exchange, 401, error("unknown game_api_key or api_token"));
            return;
        }
        JsonObject json = new JsonObject();
        switch (call) {
            case "profile_url":
                json.addProperty("url", base + "/sdk/profile?player_uuid=" + player.player_uuid);
                break;
            case "payment": {
                String signed = gameKey() + q.get("description") + q.get("diamond") + q.get("callback_url") + q.get("extra");
                if (!hash("SHA-1", signed).equalsIgnoreCase(q.getOrDefault("signature", ""))) {
                    send(exchange, 400, error("bad signature"));
                    return;
                }
                Order order = new Order();
                order.user_uuid = player.user_uuid;
                order.item_description = q.get("description");
                order.premium_diamond = Integer.valueOf(q.get("diamond"));
                order.total_diamond = order.premium_diamond;
                orders.put(order.order_uuid, order);
                json.addProperty("order_uuid", order.order_uuid);
                break;
            }
            case "orders/unconfirmed": {
                List<Order> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.user_uuid.equals(player.user_uuid) && o.order_status == 1 && o.confirm == 0) {
                        list.add(o);
                    }
                }
                json.add("orders", gson.toJsonTree(list));
                break;
            }
            case "orders/confirm": {
                Order order = orders.get(q.get("order_uuid"));
                boolean ok = order != null && order.user_uuid.equals(player.user_uuid) && order.order_status == 1 && order.confirm == 0;
                if (ok) {
                    order.confirm = 1;
                }
                json.addProperty("success", ok);
                break;
            }
            case "appsflyer/bind":
                player.campaign = q.get("campaign");
                json.addProperty("success", true);
                break;
            case "track/active":
                player.lastActive = System.currentTimeMillis();
                json.addProperty("success", true);
                break;
            default:
                send(exchange, 404, error("no such call"));
                return;
        }
        send(exchange, 200, json);
    }

    // ---- The game server: answers carry a status that NetManager reads.

    private void game(HttpExchange exchange, String call, Map<String, String> q) throws IOException {
        JsonObject json = new JsonObject();
        int status = 200;
        switch (call) {
            case "user/register": {
                String email = q.get("email");
                String password = q.get("password");
                if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                    status = 3;
                } else if (accounts.containsKey(email)) {
                    status = 2;
                } else {
                    Account account = new Account();
                    account.account = email;
                    account.password = password;
                    accounts.put(email, account);
                }
                break;
            }
            case "user/login": {
                String type = q.get("account_type");
                Account account;
                boolean created = false;
                if ("4".equals(type)) {
                    String device = exchange.getRequestHeaders().getFirst("device");
                    String name = "visitor-" + (device == null || device.isEmpty() ? UUID.randomUUID().toString() : device);
                    created = !accounts.containsKey(name);
                    account = accounts.computeIfAbsent(name, n -> {
                        Account a = new Account();
                        a.account = n;
                        return a;
                    });
                } else if (!"1".equals(type)) {
                    status = 4;
                    break;
                } else if (q.get("account") == null || q.get("password") == null) {
                    status = 5;
                    break;
                } else if (Arrays.asList(System.getProperty("standin.banned", "").split(",")).contains(q.get("account"))) {
                    status = 402;
                    break;
                } else {
                    account = accounts.get(q.get("account"));
                    if (account == null) {
                        status = 2;
                        break;
                    }
                    if (!account.password.equals(q.get("password"))) {
                        status = 3;
                        break;
                    }
                }
                String token = UUID.randomUUID().toString();
                accountsByToken.put(token, account);
                json.addProperty("token", token);
                json.addProperty("account", account.account);
                json.addProperty("sandbox", "0");
                json.addProperty("is_register", created ? 1 : 0);
                break;
            }
            case "user/silent":
                status = accountsByToken.containsKey(q.get("token")) ? 200 : 401;
                break;
            case "pay/error":
                payErrors.add(q.get("order_sn") + ":" + q.get("state"));
                break;
            case "app/upgrade": {
                JsonObject data = new JsonObject();
                data.addProperty("version", Integer.getInteger("standin.upgradeVersion", 0));
                data.addProperty("url", System.getProperty("standin.apkUrl", base + "/download/app.apk"));
                data.addProperty("is_force", Integer.getInteger("standin.upgradeForce", 0));
                json.add("data", data);
                break;
            }
            default:
                send(exchange, 404, error("no such call"));
                return;
        }
        json.addProperty("status", status);
        send(exchange, 200, json);
    }

    private static String gameKey() {
        return System.getProperty("standin.gameApiKey", "sweettits-game-key");
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("msg", message);
        return json;
    }

    private void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
