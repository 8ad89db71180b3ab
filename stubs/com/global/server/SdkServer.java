// Stand-in for the SDK's game server (not available here): answers the actions the SDK posts.
package com.global.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Listens on 127.0.0.1 at the port of GMConfig.xml's host url. POSTs to /api/index.php are
 * dispatched on "action"; /notify/, /mycard/ and /paypal/ take the pay results of the orders it
 * handed out; /pay/ and /share/ are small HTML pages. Settings, products, FAQ and share data come
 * from the JSON files next to this class.
 */
public class SdkServer {
    private static final String CONFIG = "src/main/assets/GMConfig.xml";
    private static final int DEFAULT_PORT = 18080;

    private static SdkServer mInstance;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final JsonObject settings = load("settings.json");
    private final JsonObject shop = load("shop.json");
    private final JsonObject faq = load("faq.json");
    private final JsonObject share = load("share.json");

    private final List<Map<String, String>> requests = new ArrayList<>();
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> closedDevices = new HashSet<>();
    private final Map<String, String> boundTypes = new HashMap<>();
    private String failSelector;

    private static class User {
        String uid;
        String token;
        String deviceNo;
        boolean paid;
        String promoteCoins = "0";
        String promoteCoinsText = "0";
        int vipLevel;
    }

    private static class Order {
        String id;
        User user;
        Map<String, String> form;
        boolean paid;
    }

    /** Starts the server on GMConfig.xml's host port (18080 if unreadable), or returns the running one. */
    public static synchronized SdkServer start() {
        if (mInstance == null) {
            try {
                mInstance = new SdkServer(configPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return mInstance;
    }

    private SdkServer(int port) throws IOException {
        this.base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        synchronized (SdkServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    /** e.g. http://127.0.0.1:18080 */
    public String url() {
        return base;
    }

    /**
     * The requests of one action (e.g. "order.create") or under one path (e.g. "/notify/"), in
     * order: each one's decoded form fields plus "_path".
     */
    public synchronized List<Map<String, String>> requests(String selector) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (matches(selector, r.get("action"), r.get("_path"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** Forgets the recorded requests, failing action, closed and bound accounts; users and orders stay. */
    public synchronized void clear() {
        requests.clear();
        failSelector = null;
        closedDevices.clear();
        boundTypes.clear();
    }

    /** An action (or a path prefix such as "/notify/") answers HTTP 500, status false. null = none. */
    public synchronized void setFailAction(String selector) {
        failSelector = selector;
    }

    /** The user of this device logs in with close_type "1". */
    public synchronized void closeAccount(String deviceNo) {
        closedDevices.add(deviceNo);
    }

    /** The user of this device is also bound to loginType (e.g. "facebook"). */
    public synchronized void bindAccount(String deviceNo, String loginType) {
        boundTypes.merge(deviceNo, loginType, (a, b) -> a + "," + b);
    }

    /** The account of this device (logged in once) holds these promote coins, shown as coinsText, at this VIP level. */
    public synchronized void setAccount(String deviceNo, String coins, String coinsText, int vipLevel) {
        User u = usersByDevice.get(deviceNo);
        if (u == null) {
            throw new IllegalArgumentException("no account for device " + deviceNo);
        }
        u.promoteCoins = coins;
        u.promoteCoinsText = coinsText;
        u.vipLevel = vipLevel;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), form);
        decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), form);
        String action = form.get("action");
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        synchronized (this) {
            Map<String, String> logged = new LinkedHashMap<>(form);
            logged.put("_path", path);
            requests.add(logged);
            try {
                if (failSelector != null && matches(failSelector, action, path)) {
                    code = 500;
                    body = fail("failed by test hook").toString();
                } else if (path.equals("/api/index.php")) {
                    body = answer(action == null ? "" : action, form).toString();
                } else if (path.startsWith("/notify/") || path.startsWith("/mycard/") || path.startsWith("/paypal/")) {
                    body = payResult(path, form).toString();
                } else if (path.startsWith("/pay/") || path.startsWith("/share/")) {
                    type = "text/html; charset=utf-8";
                    body = page(path, form);
                } else {
                    code = 404;
                    body = fail("not found").toString();
                }
            } catch (RuntimeException e) {
                code = 500;
                body = fail(String.valueOf(e)).toString();
            }
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject answer(String action, Map<String, String> f) {
        User user = usersByToken.get(f.getOrDefault("token", ""));
        switch (action) {
            case "system.get_settings": {
                JsonObject s = settings.deepCopy();
                LocalDate today = LocalDate.now();
                s.getAsJsonObject("evaluation").addProperty("time_interval", today.minusDays(1) + "," + today.plusDays(30));
                return s;
            }
            case "system.active":
            case "system.heartbeat":
            case "system.user_log_page":
            case "order.exception":
                return ok();
            case "system.update_role": {
                if (user == null) {
                    return fail("invalid token");
                }
                JsonObject r = ok();
                r.addProperty("role_id", f.get("role_id"));
                r.addProperty("role_name", f.get("role_name"));
                r.addProperty("server_id", f.get("server_id"));
                r.addProperty("game_level", f.get("game_level"));
                return r;
            }
            case "system.upload_events": {
                JsonArray events;
                try {
                    events = JsonParser.parseString(f.getOrDefault("events", "")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return fail("events is not a JSON array");
                }
                JsonObject r = ok();
                r.addProperty("count", events.size());
                return r;
            }
            case "user.fastlogin":
                return fastLogin(f.getOrDefault("device_no", ""));
            case "user.get_login_type": {
                if (user == null) {
                    return fail("invalid token");
                }
                String bound = boundTypes.get(user.deviceNo);
                JsonObject r = ok();
                r.addProperty("login_type", bound == null ? "fastlogin" : "fastlogin," + bound);
                return r;
            }
            case "user.get_device_info": {
                if (user == null) {
                    return fail("invalid token");
                }
                JsonObject r = ok();
                r.addProperty("paid", user.paid);
                return r;
            }
            case "user.info": {
                if (user == null) {
                    return fail("invalid token");
                }
                JsonObject r = ok();
                r.addProperty("promote_coins", user.promoteCoins);
                r.addProperty("promote_coins_text", user.promoteCoinsText);
                r.addProperty("vipLevel", String.valueOf(user.vipLevel));
                return r;
            }
            case "order.create":
                return createOrder(user, f);
            case "order.purchase_list": {
                boolean vnd = f.getOrDefault("lang", "").startsWith("vi");
                JsonArray list = new JsonArray();
                for (JsonElement e : shop.getAsJsonArray("products")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("employID", p.get("employID").getAsString());
                    item.addProperty("price", priceText(p.get("usd").getAsString(), vnd));
                    list.add(item);
                }
                JsonObject r = ok();
                r.add("purchaselist", list);
                return r;
            }
            case "order.price_switch": {
                String price = f.getOrDefault("price", "");
                try {
                    Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    return fail("invalid price");
                }
                JsonObject r = ok();
                r.addProperty("price_text", priceText(price, f.getOrDefault("lang", "").startsWith("vi")));
                return r;
            }
            case "order.pay_lowest_amount": {
                JsonElement lowest = shop.getAsJsonObject("lowest_amount").get(f.getOrDefault("payment_code", ""));
                if (lowest == null) {
                    return fail("no lowest amount for this payment_code");
                }
                JsonObject r = lowest.getAsJsonObject().deepCopy();
                r.addProperty("status", true);
                return r;
            }
            case "order.getconf": {
                JsonObject r = ok();
                r.addProperty("payment_code", f.get("payment_code"));
                r.addProperty("client_token", "sandbox_" + UUID.randomUUID().toString().replace("-", ""));
                return r;
            }
            case "book.create": {
                if (user == null) {
                    return fail("invalid token");
                }
                if (f.getOrDefault("product_id", "").isEmpty()) {
                    return fail("product_id is empty");
                }
                return ok();
            }
            case "game.share":
                return shareInfo(f);
            case "game.question_type_list": {
                JsonObject r = ok();
                r.add("typeList", faq.getAsJsonArray("types").deepCopy());
                return r;
            }
            case "game.question_answer":
                return questions(f.getOrDefault("parent_id", ""), f.getOrDefault("keywords", ""));
            case "game.question_comment": {
                if (findQuestion(f.getOrDefault("question_id", "")) == null) {
                    return fail("unknown question");
                }
                return ok();
            }
            default:
                return fail("unknown action");
        }
    }

    private JsonObject fastLogin(String deviceNo) {
        if (deviceNo.isEmpty()) {
            return fail("device_no is empty");
        }
        User u = usersByDevice.get(deviceNo);
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.uid = String.valueOf(100001 + usersByDevice.size());
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.deviceNo = deviceNo;
            usersByDevice.put(deviceNo, u);
            usersByToken.put(u.token, u);
        }
        boolean closed = closedDevices.contains(deviceNo);
        JsonObject r = ok();
        r.addProperty("uid", u.uid);
        r.addProperty("token", u.token);
        r.addProperty("nickname", "Guest" + u.uid);
        r.addProperty("face", "");
        r.addProperty("new_user", isNew);
        r.addProperty("paid", u.paid);
        r.addProperty("close_type", closed ? "1" : "0");
        r.addProperty("close_remark", closed ? "This account has been closed." : "");
        return r;
    }

    private JsonObject createOrder(User user, Map<String, String> f) {
        if (user == null) {
            return fail("invalid token");
        }
        String paymentCode = f.getOrDefault("payment_code", "");
        String itemId = f.getOrDefault("item_id", "");
        if (paymentCode.isEmpty() || itemId.isEmpty()) {
            return fail("payment_code and item_id are required");
        }
        Order o = new Order();
        o.id = String.format(Locale.US, "GM%06d", orders.size() + 1);
        o.user = user;
        o.form = f;
        orders.put(o.id, o);

        JsonObject info = new JsonObject();
        info.addProperty("notify_url", base + "/notify/" + o.id);
        info.addProperty("productId", itemId);
        info.addProperty("developerPayload", "payload-" + o.id);
        info.addProperty("pay_url", base + "/pay/" + o.id);
        // MyCard
        info.addProperty("AuthCode", "AUTH-" + o.id + "-" + user.uid);
        info.addProperty("FacReturnURL", base + "/mycard/" + o.id);
        // PayPal
        info.addProperty("amount", f.getOrDefault("coins", ""));
        info.addProperty("merchantAccountId", "sandbox-merchant");
        info.addProperty("orderId", o.id);
        info.addProperty("returnUrl", base + "/paypal/" + o.id);

        JsonObject r = ok();
        r.addProperty("order_id", o.id);
        r.addProperty("payment_code", paymentCode);
        r.addProperty("item_id", itemId);
        r.addProperty("item_name", f.getOrDefault("item_name", ""));
        r.addProperty("coins", f.getOrDefault("coins", ""));
        r.add("channel_order_info", info);
        return r;
    }

    private JsonObject payResult(String path, Map<String, String> f) {
        Order o = orders.get(path.substring(path.indexOf('/', 1) + 1));
        if (o == null) {
            return fail("unknown order");
        }
        if (path.startsWith("/notify/") && (f.getOrDefault("INAPP_PURCHASE_DATA", "").isEmpty()
                || f.getOrDefault("INAPP_DATA_SIGNATURE", "").isEmpty())) {
            return fail("INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE are required");
        }
        if (path.startsWith("/paypal/") && f.getOrDefault("paymentMethodNonce", "").isEmpty()) {
            return fail("paymentMethodNonce is required");
        }
        o.paid = true;
        o.user.paid = true;
        JsonObject r = ok();
        r.addProperty("order_id", o.id);
        return r;
    }

    private JsonObject shareInfo(Map<String, String> f) {
        String shareId = f.getOrDefault("share_id", "");
        String code = f.getOrDefault("share_code", "");
        String link = base + "/share/" + enc(shareId) + "?code=" + enc(code);
        JsonObject r = ok();
        r.addProperty("title", f.getOrDefault("name", "") + " invites you");
        r.addProperty("message", f.getOrDefault("share_uname", "") + " (server " + f.getOrDefault("share_server", "")
                + ") invites you to play. Invite code: " + code);
        r.addProperty("link", link);
        boolean dynamic = share.getAsJsonArray("dynamic_share_ids").contains(new JsonPrimitive(shareId));
        r.addProperty("link_type", dynamic ? "dynamiclink" : "permalink");
        r.addProperty("photo_url", settings.get("game_image_url").getAsString());
        r.addProperty("dynamic_link", link);
        for (String key : share.keySet()) {
            if (!key.equals("dynamic_share_ids")) {
                r.add(key, share.get(key));
            }
        }
        return r;
    }

    private JsonObject questions(String parentId, String keywords) {
        String kw = keywords.toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonElement e : faq.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (!parentId.isEmpty() && !parentId.equals(q.get("parent_id").getAsString())) {
                continue;
            }
            if (!kw.isEmpty() && !q.get("content").getAsString().toLowerCase(Locale.ROOT).contains(kw)
                    && !q.get("reply").getAsString().toLowerCase(Locale.ROOT).contains(kw)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("questionId", q.get("questionId"));
            item.add("content", q.get("content"));
            item.add("reply", q.get("reply"));
            list.add(item);
        }
        JsonObject r = ok();
        r.add("questionList", list);
        return r;
    }

    private JsonObject findQuestion(String questionId) {
        for (JsonElement e : faq.getAsJsonArray("questions")) {
            if (questionId.equals(e.getAsJsonObject().get("questionId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String page(String path, Map<String, String> f) {
        if (path.startsWith("/share/")) {
            return "<html><body><h1>Invitation</h1><p>Invite code: " + f.getOrDefault("code", "") + "</p></body></html>";
        }
        Order o = orders.get(path.substring("/pay/".length()));
        if (o == null) {
            return "<html><body><h1>Unknown order</h1></body></html>";
        }
        return "<html><body><h1>Order " + o.id + "</h1><p>" + o.form.getOrDefault("item_name", "") + ", "
                + o.form.getOrDefault("coins", "") + " (" + o.form.get("payment_code") + ")</p><p>"
                + (o.paid ? "Paid" : "Waiting for payment") + "</p></body></html>";
    }

    /** "0.99" as "$0.99", or as "22770 VND" at the rate in shop.json. */
    private String priceText(String usd, boolean vnd) {
        if (!vnd) {
            return "$" + usd;
        }
        long amount = Math.round(Double.parseDouble(usd) * shop.get("vnd_per_usd").getAsDouble());
        return String.format(Locale.US, "%d VND", amount);
    }

    private static boolean matches(String selector, String action, String path) {
        return selector.startsWith("/") ? path != null && path.startsWith(selector) : selector.equals(action);
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        return r;
    }

    private static JsonObject fail(String errortext) {
        JsonObject r = new JsonObject();
        r.addProperty("status", false);
        r.addProperty("errortext", errortext);
        return r;
    }

    private static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    private static JsonObject load(String name) {
        try (Reader r = new InputStreamReader(SdkServer.class.getResourceAsStream("/com/global/server/" + name), UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int configPort() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get(CONFIG)), UTF_8);
            Matcher m = Pattern.compile("<host\\s+url=\"[^\"]*:(\\d+)").matcher(xml);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        } catch (IOException e) {
            // no GMConfig.xml under the working directory
        }
        return DEFAULT_PORT;
    }
}
