/*
 * Stand-in for the app's API server (the real one cannot be had here). A small working server on
 * this machine: it keeps users, tokens, SMS codes (printed to its log, there is no SMS gateway)
 * and each user's synced change sets in memory, and answers the food and activity queries from
 * the same data the app ships as src/main/assets/system.db. It does not check request signatures.
 * A user is signed in on one device (udid) at a time: signing in on another device ends the
 * tokens of the first one, whose next sync gets ret 1013.
 * Start: ApiServer.start(port) from the start command or a test, or `main` on its own.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Each request goes through handle, which serves cover, brand and page paths straight from
 * Discovery and, for everything else, merges the query and the possibly gzipped form body into one
 * parameter map and calls answer under the server's lock. The public helpers are synchronized on
 * the same object, so the maps are touched by one caller at a time. Account endpoints end in auth,
 * which issues a token and refresh token pair. sync checks that token before it reads or adds the
 * user's change sets. Replies always go out with HTTP 200; the outcome is in ret, where 1 means
 * success.
 */
public class ApiServer {
    public static final int DEFAULT_PORT = 8080;
    /**
     * In seconds: 7 × 24 × 3600 = 604800, one week. It is sent to the client as "expire" and added
     * to the current epoch seconds to set Token.expireAt.
     */
    static final long TOKEN_LIFETIME = 7 * 24 * 3600;

    static class User {
        String userId, mobile, password, wechatId, weiboId, userName;
        /**
         * auth reports this and then clears it, so only the first sign-in reply of an account says
         * isNew true.
         */
        boolean isNew = true;
    }

    static class Token {
        String userId, token, refreshToken, udid;
        /**
         * Epoch seconds. sync multiplies it by 1000 to compare with milliseconds, so 0 counts as
         * long expired.
         */
        long expireAt;
    }

    static class ChangeSet {
        /**
         * The 1-based position in the user's list: the n-th stored set has revision n, so the list
         * size is the highest revision. udid is the sending device, whose own sets are not sent
         * back to it.
         */
        int revision;
        String udid;
        JsonArray logs;
    }

    /**
     * The single instance; start returns it on every later call.
     */
    private static ApiServer running;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    /**
     * Keyed by access token; refreshTokens holds the same Token objects keyed by refresh token.
     * auth adds to both maps, and refresh and auth remove from both.
     */
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Set.add returns false for a code seen before, which is how a WeChat code is accepted only
     * once.
     */
    private final Set<String> usedWechatCodes = new HashSet<>();
    /**
     * Tokens ended because their user signed in on another device. They are never removed, so sync
     * can keep answering 1013 instead of 1003 for them.
     */
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, List<ChangeSet>> changeSets = new HashMap<>();
    /**
     * Per user, the id of every log already stored, so a resent log is dropped.
     */
    private final Map<String, Set<String>> storedLogIds = new HashMap<>();
    private final Library library;
    /**
     * Ids are handed out as "10001", "10002" and so on.
     */
    private int nextUserId = 10001;

    private ApiServer(int port, String systemDb) throws IOException {
        library = new Library(systemDb);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        log("listening on http://localhost:" + port);
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized ApiServer start(int port) throws IOException {
        // Once a server runs, the port of a later call is ignored.
        if (running == null) {
            running = new ApiServer(port, "src/main/assets/system.db");
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the port, else 8080; a non-number throws NumberFormatException.
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    static void log(String line) {
        System.out.println("[api-server] " + line);
    }

    /** The last SMS code sent to a mobile number, as a person would read it from the log. */
    public synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The token the server last handed to a user, or null. */
    public synchronized String tokenOf(String userId) {
        String last = null;
        for (Token t : tokens.values()) if (t.userId.equals(userId)) last = t.token;
        return last;
    }

    /** Lets a token run out, as time would. */
    public synchronized void expireToken(String token) {
        Token t = tokens.get(token);
        // The next sync with this token gets 1003. Its refresh token stays valid, so the client
        // can still refresh.
        if (t != null) t.expireAt = 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Dropping the leading slash makes paths match the switch keys, for example "/user/login"
        // becomes "user/login".
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        if (path.startsWith("cover/") || path.startsWith("brand/") || path.startsWith("page/")) {
            boolean cover = !path.startsWith("page/");
            // page paths hand the part after "page/" (5 characters) to Discovery.page, for example
            // "page/12" gives "12". cover and brand paths go whole to Discovery.cover and are
            // served as PNG.
            byte[] out = cover ? Discovery.cover(path) : Discovery.page(path.substring(5)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", cover ? "image/png" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        // An empty body is skipped because GZIPInputStream fails reading a header from nothing.
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")) && body.length > 0) {
            body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        // Body parameters overwrite query parameters of the same name.
        params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        JsonObject reply;
        try {
            // The maps are plain HashMaps, so endpoints must not run on several pool threads at
            // once.
            synchronized (this) {
                reply = answer(path, params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(2000, "server error: " + e);
        }
        log(exchange.getRequestMethod() + " " + path + " -> ret " + reply.get("ret"));
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A missing number parameter reads as 0 through num. recipe/list is the discovery list with
     * its filter fixed at 1.
     */
    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "user/send-sms": return sendSms(p);
            case "user/register": return register(p);
            case "user/login": return login(p);
            case "user/reset": return reset(p);
            case "token/refresh": return refresh(p);
            case "data/sync": return sync(p);
            case "data/food-search": return ok("foods", library.searchFoods(p.get("key"), num(p, "page"), num(p, "count")));
            case "data/activity-search": return ok("activities", library.searchActivities(p.get("key"), num(p, "page"), num(p, "count")));
            case "data/recommend-foods-query": return ok("list", library.foodCategories());
            case "data/recommend-activities-query": return ok("list", library.activityCategories());
            case "data/brand-foods-query": return success(library.brandFoods(num(p, "brandId"), num(p, "categoryId")));
            case "data/brand-activities-query": return success(library.brandActivities(num(p, "brandId"), num(p, "categoryId")));
            case "discovery/banners": return ok("banners", Discovery.banners());
            case "discovery/list": return ok("list", Discovery.list(num(p, "page"), num(p, "count"), num(p, "filter")));
            case "recipe/list": return ok("list", Discovery.list(num(p, "page"), num(p, "count"), 1));
            default: return error(2001, "unknown api " + path);
        }
    }

    // region accounts
    private JsonObject sendSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        // Exactly 11 digits: "13800000000" passes, "+8613800000000" gets 1005.
        if (mobile == null || !mobile.matches("\\d{11}")) return error(1005, "bad mobile");
        // Six digits with leading zeros, for example 42 becomes "000042". The code is stored even
        // when this reply signs the user in.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        log("SMS to " + mobile + ": your code is " + code);
        User user = userByMobile(mobile);
        if (user != null && user.password.equals(p.get("password"))) {
            // the account exists and the password is right: the reply signs the user in as well
            JsonObject reply = auth(user, p.get("udid"));
            reply.getAsJsonObject("data").addProperty("checkType", 3);
            return reply;
        }
        JsonObject data = new JsonObject();
        // 1 means no account for this number, 2 means the account exists but the password is
        // missing or wrong, and 3 (above) means signed in.
        data.addProperty("checkType", user == null ? 1 : 2);
        return success(data);
    }

    private JsonObject register(Map<String, String> p) {
        int type = num(p, "registerType");
        User user;
        if (type == 1) {
            String mobile = p.get("mobile");
            // The code is checked, and used up when it matches, before the duplicate-phone check,
            // so registering an existing phone still spends the code.
            if (!checkCode(mobile, p.get("identifyCode"))) return error(1006, "bad code");
            if (userByMobile(mobile) != null) return error(1007, "phone exists");
            user = newUser();
            user.mobile = mobile;
            user.password = p.get("password");
            user.userName = mobile;
        } else if (type == 11) {
            String code = p.get("code");
            // a code is good once; WeChat tells the server the account it belongs to, here the part
            // before the dot
            if (code == null || code.indexOf('.') <= 0 || !usedWechatCodes.add(code)) return error(1005, "bad code");
            String openId = code.substring(0, code.indexOf('.'));
            // A WeChat account already known gets its existing user, so this branch also signs
            // returning users in.
            user = find(u -> openId.equals(u.wechatId));
            if (user == null) {
                user = newUser();
                user.wechatId = openId;
                user.userName = "微信用户" + user.userId;
            }
        } else if (type == 10) {
            String uid = p.get("platformId");
            // Only the presence of accessToken is checked, not its value.
            if (uid == null || uid.isEmpty() || p.get("accessToken") == null) return error(1004, "bad token");
            user = find(u -> uid.equals(u.weiboId));
            if (user == null) {
                user = newUser();
                user.weiboId = uid;
                user.userName = "微博用户" + user.userId;
            }
        } else {
            return error(1000, "unsupported registerType " + type);
        }
        // Each branch ends here, so a registration also ends the user's tokens on other devices.
        return auth(user, p.get("udid"));
    }

    private JsonObject login(Map<String, String> p) {
        User user = userByMobile(p.get("mobile"));
        if (user == null) return error(1010, "not registered");
        if (!user.password.equals(p.get("password"))) return error(1009, "wrong password");
        return auth(user, p.get("udid"));
    }

    private JsonObject reset(Map<String, String> p) {
        String mobile = p.get("mobile");
        User user = userByMobile(mobile);
        if (user == null) return error(1010, "not registered");
        // An unknown number is rejected before the code is looked at, so the code is not spent
        // then.
        if (!checkCode(mobile, p.get("identifyCode"))) return error(1006, "bad code");
        user.password = p.get("password");
        return auth(user, p.get("udid"));
    }

    private JsonObject refresh(Map<String, String> p) {
        // remove makes each refresh token single-use. The paired access token is dropped too,
        // without entering replacedTokens, so it now gets 1003. The new pair is issued for the
        // same udid.
        Token old = refreshTokens.remove(p.get("refreshToken"));
        if (old == null) return error(1012, "invalid refresh token");
        tokens.remove(old.token);
        return auth(users.get(old.userId), old.udid);
    }

    private boolean checkCode(String mobile, String code) {
        // The code is removed only when it matches, so a wrong guess leaves it usable. For
        // example, stored "004211" and sent "004211" gives true, and a second use gives false.
        return code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    private User newUser() {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        users.put(user.userId, user);
        return user;
    }

    private User userByMobile(String mobile) {
        // The null check is needed because find would call equals on a null mobile.
        return mobile == null ? null : find(u -> mobile.equals(u.mobile));
    }

    private User find(java.util.function.Predicate<User> test) {
        // A linear scan that returns the first match in HashMap order.
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    private JsonObject auth(User user, String udid) {
        // The values are copied because removing from tokens while iterating would throw
        // ConcurrentModificationException. Only tokens of the same user on a different, non-null
        // udid end. For example, a sign-in on device A and then on B moves A's token into
        // replacedTokens, and A's next sync gets 1013. A null udid ends nothing.
        for (Token other : new ArrayList<>(tokens.values())) {
            if (other.userId.equals(user.userId) && udid != null && !udid.equals(other.udid)) {
                tokens.remove(other.token);
                refreshTokens.remove(other.refreshToken);
                replacedTokens.add(other.token);
            }
        }
        Token t = new Token();
        t.udid = udid;
        t.userId = user.userId;
        t.token = UUID.randomUUID().toString();
        t.refreshToken = UUID.randomUUID().toString();
        // Now in seconds plus 604800.
        t.expireAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
        tokens.put(t.token, t);
        refreshTokens.put(t.refreshToken, t);

        JsonObject userJson = new JsonObject();
        userJson.addProperty("userId", user.userId);
        userJson.addProperty("userName", user.userName);
        userJson.addProperty("mobile", user.mobile);
        userJson.addProperty("wechatID", user.wechatId);
        userJson.addProperty("weiboID", user.weiboId);
        userJson.addProperty("isNew", user.isNew);
        userJson.addProperty("token", t.token);
        // Cleared after it is written, so this reply still carries the old value.
        user.isNew = false;
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", t.token);
        tokenInfo.addProperty("refreshToken", t.refreshToken);
        // A lifetime in seconds, not an end time.
        tokenInfo.addProperty("expire", TOKEN_LIFETIME);
        JsonObject data = new JsonObject();
        data.add("user", userJson);
        // Epoch seconds with a fraction, since the division is by 1000.0.
        data.addProperty("loginDate", System.currentTimeMillis() / 1000.0);
        data.add("tokenInfo", tokenInfo);
        return success(data);
    }
    // endregion

    /**
     * Stores the client's change sets as a new revision and hands back every change set of this
     * user that the client has not seen (revisions above its maxRevision, other than those its
     * own device sent, even in a request that crossed this one).
     * A log is kept once, however often a client resends it. The id a client sends as
     * "__<key>__" is handed on under the plain key, as the receiving client reads it.
     */
    private JsonObject sync(Map<String, String> p) {
        // This check comes before the lookup because a replaced token is no longer in tokens and
        // would otherwise get 1003.
        if (replacedTokens.contains(p.get("token"))) return error(1013, "signed in on another device");
        Token t = tokens.get(p.get("token"));
        // The token must belong to the userId sent and must not be past expireAt.
        if (t == null || !t.userId.equals(p.get("userId")) || t.expireAt * 1000 < System.currentTimeMillis()) {
            return error(1003, "invalid user token");
        }
        // A missing data parameter or one that is not a JSON object throws, and handle turns that
        // into ret 2000.
        JsonObject request = new JsonParser().parse(p.get("data")).getAsJsonObject();
        // Without maxRevision the client gets every stored set.
        int known = request.has("maxRevision") ? request.get("maxRevision").getAsInt() : 0;
        List<ChangeSet> sets = changeSets.computeIfAbsent(t.userId, k -> new ArrayList<>());
        JsonArray missing = new JsonArray();
        String udid = p.get("udid");
        // missing is built before this request's sets are stored, so they never come back in its
        // own reply. For example, with known 2 and revisions 1 to 4, where 3 came from this udid,
        // only 4 is returned. A null udid receives sets from every device.
        for (ChangeSet set : sets) {
            if (set.revision > known && (udid == null || !udid.equals(set.udid))) missing.add(changeSetJson(set));
        }
        Set<String> seen = storedLogIds.computeIfAbsent(t.userId, k -> new HashSet<>());
        if (request.has("changeSets")) {
            for (JsonElement set : request.getAsJsonArray("changeSets")) {
                JsonArray sent = set.getAsJsonObject().getAsJsonArray("logs");
                if (sent == null) continue;
                JsonArray logs = new JsonArray();
                for (JsonElement log : sent) {
                    JsonObject entry = log.getAsJsonObject();
                    // A log without an id is always stored. A log with an id is stored only the
                    // first time for this user, across requests and devices.
                    if (entry.has("id") && !seen.add(entry.get("id").getAsString())) continue;
                    logs.add(withPlainKey(entry));
                }
                // A set whose logs were all repeats adds no revision.
                if (logs.size() == 0) continue;
                ChangeSet stored = new ChangeSet();
                // size + 1 keeps revisions contiguous from 1.
                stored.revision = sets.size() + 1;
                stored.udid = udid;
                stored.logs = logs;
                sets.add(stored);
            }
        }
        JsonObject data = new JsonObject();
        // This counts the sets just stored, so the client's next request skips them.
        data.addProperty("maxRevision", sets.size());
        data.addProperty("userId", t.userId);
        data.add("changeSets", missing);
        return success(data);
    }

    private static JsonObject withPlainKey(JsonObject log) {
        // The copy leaves the parsed request untouched.
        JsonObject copy = log.deepCopy();
        JsonObject attributes = copy.getAsJsonObject("attributes");
        if (attributes == null) return copy;
        for (String key : new ArrayList<>(attributes.keySet())) {
            // The length check keeps "__" and "____" as they are. "__id__" becomes "id" and,
            // through add, overwrites any "id" already there.
            if (key.length() > 4 && key.startsWith("__") && key.endsWith("__")) {
                attributes.add(key.substring(2, key.length() - 2), attributes.remove(key));
            }
        }
        return copy;
    }

    private static JsonObject changeSetJson(ChangeSet set) {
        JsonObject json = new JsonObject();
        json.addProperty("revision", set.revision);
        // The stored array itself is placed in the reply.
        json.add("logs", set.logs);
        return json;
    }

    // region replies
    static JsonObject success(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.addProperty("message", "");
        // A null data leaves the "data" key out.
        if (data != null) reply.add("data", data);
        return reply;
    }

    static JsonObject ok(String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(key, list);
        return success(data);
    }

    static JsonObject error(int ret, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("message", message);
        return reply;
    }
    // endregion

    static int num(Map<String, String> p, String key) {
        try {
            // The value is parsed as a double and cast, so "3.0" gives 3 and "2.9" gives 2. A
            // missing key makes parseDouble throw NullPointerException, which is caught here and
            // gives 0, as does non-numeric text.
            return (int) Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped. An empty value is kept, and a
            // repeated name keeps its last value.
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
