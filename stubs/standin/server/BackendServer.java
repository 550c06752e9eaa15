// Stand-in for the SDK's backend server (details below the imports).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stands in for the SDK's backend server (the host named by the manifest meta-data QG_API_URL,
 * http://127.0.0.1:18380): a small JDK HTTP server on 127.0.0.1 with its users kept in memory.
 *
 * Wire: POST with a JSON object body (GET: the same fields as a query string). Besides each call's
 * own fields the client sends productCode, deviceId and authToken (once logged in). Passwords
 * arrive as MD5 text. Every answer is {"code":0,"message":"ok","data":...}; a refusal has a code
 * other than 0 and a message. "Login data" is {authToken, userData{...UserData}, tips}.
 *
 * Paths:
 *   /v1/system/init              init data (InitData fields) + notices [{title, content}] + page urls
 *                                (keys: versionName = service agreement, serverUrl =
 *                                privacy policy, agreementUrl = third-party terms; webUrl = web page)
 *   /v1/system/goodsList         GET, [{goodsId, price}]
 *   /v1/user/registerVisitor     {prereg?}  guest login, one guest per deviceId     -> login data
 *   /v1/user/loginByName         {username, password}                              -> login data
 *   /v1/user/register            {email, code, password}                           -> login data
 *   /v1/user/sendCode            {email, scene}  scene 1 register, 2 bind e-mail, 4 reset password
 *   /v1/user/findPassByEmail     {email, code, newPassword}                        -> login data
 *   /v1/user/bindEmail           {email, password, code}  (logged in)              -> bindInfo
 *   /v1/user/changePassword      {oldPassword, newPassword}  (logged in)
 *   /v1/user/cUserTrash          {type}  1 deletes the logged-in account, 2 marks it for deletion (isTrash)
 *   /v1/user/bindOtherSdk        {openType, userOpenId, ...}  (logged in)          -> bindInfo
 *   /v1/user/unbindOtherSdk      {openType}  (logged in)                           -> bindInfo
 *   /v1/user/userLoginByOtherSdk {openType, userOpenId, otherAccountName, ...}       -> login data
 *   /v1/auth/verifyToken         {token}                                           -> login data
 *   /v1/auth/userInfo            (logged in) UserCenterData fields + bindInfo
 *   /v1/auth/activePlayer        {activeCode, uid}  invite code activation
 *   /v1/auth/asyUonline          heartbeat (logged in)
 *   /v1/pay/createOrder          {goodsId, amount, productOrderId, ...}  (logged in) -> {orderNo}
 *   /v1/pay/verifyPurchase       {orderNo, purchaseToken, signature, ...}          -> {orderNo, isSandbox, message}
 *   /page/{service,policy,third,web}  GET, the pages named in the init data
 */
public final class BackendServer {

    /** Invite codes accepted by /v1/auth/activePlayer; a test adds its own. */
    public static final Set<String> inviteCodes = ConcurrentHashMap.newKeySet();
    /** When true, new accounts need an invite code (init regInvite.isOpen, userData.needActive). */
    public static volatile boolean inviteRequired = false;
    /** When true, /v1/pay/verifyPurchase refuses every purchase. */
    public static volatile boolean refuseVerification = false;
    /** When set, /v1/system/init answers this text as it is (an error code, a malformed body...). */
    public static volatile String initAnswer;
    /** Init productConfig.isShowFloat: the floating user-centre menu, on unless a test turns it off. */
    public static volatile boolean showFloat = true;

    private static final String[][] GOODS = {{"coins_100", "0.99"}, {"coins_550", "4.99"}, {"coins_1200", "9.99"}};

    private static HttpServer server;
    private static String baseUrl = "";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, User> users = new LinkedHashMap<>();       // uid -> user
    private static final Map<String, String> tokens = new HashMap<>();          // authToken -> uid
    private static final Map<String, String> guests = new HashMap<>();          // deviceId -> uid
    private static final Map<String, String> thirdUsers = new HashMap<>();      // openType:userOpenId -> uid
    private static final Map<String, String> codes = new HashMap<>();           // email|scene -> code
    private static final Map<String, String> lastCodes = new HashMap<>();       // email -> code
    private static final Map<String, Order> orders = new HashMap<>();
    private static int nextUid = 100001;
    private static int nextOrder = 1;

    private static final class User {
        String uid, username, email = "", password = "", openType;
        boolean guest, activated, prereg, trash;
        final Map<String, String> bound = new LinkedHashMap<>();  // bindInfo key -> account name
        final Map<String, String> boundIds = new HashMap<>();     // bindInfo key -> third-party id (buid)
    }

    private static final class Order {
        String orderNo, uid, goodsId, purchaseToken;
        boolean paid;
    }

    /** Refused call: code != 0 with a message. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last code sent to this e-mail (any purpose), or null. */
    public static synchronized String lastCode(String email) {
        return lastCodes.get(email.trim().toLowerCase());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/page/")) {
            send(exchange, "text/html", "<html><body><h3>" + path.substring(6) + "</h3></body></html>");
            return;
        }
        if (path.equals("/v1/system/init") && initAnswer != null) {
            send(exchange, "application/json; charset=utf-8", initAnswer);
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            JsonObject params = readParams(exchange);
            JsonElement data;
            synchronized (BackendServer.class) {
                data = dispatch(path, params, exchange.getRemoteAddress().getAddress().getHostAddress());
            }
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.add("data", data);
        } catch (Refusal r) {
            answer.addProperty("code", r.code);
            answer.addProperty("message", r.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 500);
            answer.addProperty("message", "bad request: " + e);
        }
        send(exchange, "application/json; charset=utf-8", answer.toString());
    }

    private static JsonObject readParams(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement dispatch(String path, JsonObject p, String ip) throws Refusal {
        switch (path) {
            case "/v1/system/init":
                return initData(ip);
            case "/v1/system/goodsList": {
                JsonArray list = new JsonArray();
                for (String[] g : GOODS) {
                    JsonObject item = new JsonObject();
                    item.addProperty("goodsId", g[0]);
                    item.addProperty("price", g[1]);
                    list.add(item);
                }
                return list;
            }
            case "/v1/user/registerVisitor": {
                String deviceId = str(p, "deviceId");
                User u = deviceId.isEmpty() ? null : users.get(guests.get(deviceId));
                boolean isNew = u == null;
                if (isNew) {
                    u = newUser("1", "1".equals(str(p, "prereg")));
                    u.guest = true;
                    u.username = "guest" + u.uid;
                    if (!deviceId.isEmpty()) guests.put(deviceId, u.uid);
                }
                return loginData(u, newToken(u), isNew);
            }
            case "/v1/user/loginByName": {
                User u = findByName(str(p, "username"));
                if (u == null) throw new Refusal(1001, "account does not exist");
                if (!u.password.equalsIgnoreCase(str(p, "password"))) throw new Refusal(1002, "wrong password");
                return loginData(u, newToken(u), false);
            }
            case "/v1/user/register": {
                String email = email(p);
                if (findByName(email) != null) throw new Refusal(1003, "e-mail already registered");
                useCode(email, 1, str(p, "code"));
                User u = newUser("13", "1".equals(str(p, "prereg")));
                u.username = email;
                u.email = email;
                u.password = password(p, "password");
                u.bound.put("bindEmail", email);
                return loginData(u, newToken(u), true);
            }
            case "/v1/user/sendCode": {
                String email = email(p);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email + "|" + str(p, "scene"), code);
                lastCodes.put(email, code);
                return new JsonObject();
            }
            case "/v1/user/findPassByEmail": {
                String email = email(p);
                User u = findByName(email);
                if (u == null) throw new Refusal(1001, "account does not exist");
                useCode(email, 4, str(p, "code"));
                u.password = password(p, "newPassword");
                return loginData(u, newToken(u), false);
            }
            case "/v1/user/bindEmail": {
                User u = loggedIn(p);
                String email = email(p);
                User other = findByName(email);
                if (other != null && other != u) throw new Refusal(1003, "e-mail already registered");
                useCode(email, 2, str(p, "code"));
                u.email = email;
                u.password = password(p, "password");
                u.guest = false;
                u.bound.put("bindEmail", email);
                return bindInfo(u);
            }
            case "/v1/user/changePassword": {
                User u = loggedIn(p);
                if (!u.password.equalsIgnoreCase(str(p, "oldPassword"))) throw new Refusal(1002, "wrong old password");
                u.password = password(p, "newPassword");
                return new JsonObject();
            }
            case "/v1/user/cUserTrash": {
                User u = loggedIn(p);
                if ("2".equals(str(p, "type"))) {
                    u.trash = true;
                    return new JsonObject();
                }
                users.remove(u.uid);
                tokens.values().removeIf(u.uid::equals);
                guests.values().removeIf(u.uid::equals);
                thirdUsers.values().removeIf(u.uid::equals);
                return new JsonObject();
            }
            case "/v1/user/userLoginByOtherSdk": {
                String openType = str(p, "openType");
                String openId = str(p, "userOpenId");
                // Facebook and Google send no userOpenId, TikTok "null": the account is the one the token stands for.
                if (openId.isEmpty() || "null".equals(openId)) openId = str(p, "access_token");
                if (openType.isEmpty() || openId.isEmpty()) throw new Refusal(1004, "missing openType or userOpenId");
                String key = openType + ":" + openId;
                User u = users.get(thirdUsers.get(key));
                boolean isNew = u == null;
                if (isNew) {
                    u = newUser(openType, "1".equals(str(p, "prereg")));
                    String name = str(p, "otherAccountName");
                    u.username = name.isEmpty() ? "user" + u.uid : name;
                    thirdUsers.put(key, u.uid);
                }
                String bindKey = bindKey(openType);
                if (bindKey != null) u.bound.put(bindKey, str(p, "otherAccountName"));
                if (bindKey != null) u.boundIds.put(bindKey, openId);
                return loginData(u, newToken(u), isNew);
            }
            case "/v1/user/bindOtherSdk": {
                User u = loggedIn(p);
                String openType = str(p, "openType");
                String bindKey = bindKey(openType);
                String openId = str(p, "userOpenId");
                if (bindKey == null || openId.isEmpty()) throw new Refusal(1004, "missing openType or userOpenId");
                String owner = thirdUsers.get(openType + ":" + openId);
                if (owner != null && !owner.equals(u.uid)) throw new Refusal(1008, "account already bound to another user");
                thirdUsers.put(openType + ":" + openId, u.uid);
                u.bound.put(bindKey, str(p, "otherAccountName"));
                u.boundIds.put(bindKey, openId);
                return bindInfo(u);
            }
            case "/v1/user/unbindOtherSdk": {
                User u = loggedIn(p);
                String openType = str(p, "openType");
                String bindKey = bindKey(openType);
                if (bindKey == null || !u.bound.containsKey(bindKey)) throw new Refusal(1009, "not bound");
                u.bound.remove(bindKey);
                thirdUsers.entrySet().removeIf(e -> e.getKey().startsWith(openType + ":") && e.getValue().equals(u.uid));
                return bindInfo(u);
            }
            case "/v1/auth/verifyToken": {
                String token = str(p, "token");
                User u = users.get(tokens.get(token));
                if (u == null) throw new Refusal(1101, "token expired");
                return loginData(u, token, false);
            }
            case "/v1/auth/userInfo": {
                User u = loggedIn(p);
                JsonObject info = new JsonObject();
                info.addProperty("nickName", u.username);
                info.addProperty("isBindPhone", false);
                info.addProperty("phone", "");
                info.addProperty("regIp", ip);
                info.addProperty("useWallet", false);
                info.addProperty("currency", "USD");
                info.addProperty("amount", "0");
                info.add("bindInfo", bindInfo(u));
                return info;
            }
            case "/v1/auth/activePlayer": {
                if (!inviteCodes.contains(str(p, "activeCode"))) throw new Refusal(1201, "invalid invite code");
                User u = users.get(str(p, "uid"));
                if (u != null) u.activated = true;
                return new JsonObject();
            }
            case "/v1/auth/asyUonline":
                loggedIn(p);
                return new JsonObject();
            case "/v1/pay/createOrder": {
                User u = loggedIn(p);
                Order o = new Order();
                o.goodsId = str(p, "goodsId");
                if (o.goodsId.isEmpty()) throw new Refusal(1301, "missing goodsId");
                o.orderNo = "QG" + System.currentTimeMillis() + (nextOrder++);
                o.uid = u.uid;
                orders.put(o.orderNo, o);
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", o.orderNo);
                data.addProperty("goodsId", o.goodsId);
                return data;
            }
            case "/v1/pay/verifyPurchase": {
                if (refuseVerification) throw new Refusal(1302, "purchase verification failed");
                Order o = orders.get(str(p, "orderNo"));
                if (o == null) throw new Refusal(1303, "order not found");
                o.paid = true;
                o.purchaseToken = str(p, "purchaseToken");
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", o.orderNo);
                data.addProperty("isSandbox", 0);
                data.addProperty("message", "verified");
                return data;
            }
            default:
                throw new Refusal(404, "unknown path " + path);
        }
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String email(JsonObject p) throws Refusal {
        String email = str(p, "email").toLowerCase();
        if (!email.contains("@")) throw new Refusal(1005, "invalid e-mail");
        return email;
    }

    private static String password(JsonObject p, String key) throws Refusal {
        String pwd = str(p, key);
        if (pwd.isEmpty()) throw new Refusal(1006, "missing password");
        return pwd;
    }

    /** The code must be the one last sent to this e-mail for this purpose; it is used up. */
    private static void useCode(String email, int scene, String code) throws Refusal {
        String key = email + "|" + scene;
        if (code.isEmpty() || !code.equals(codes.get(key))) throw new Refusal(1007, "wrong verification code");
        codes.remove(key);
    }

    private static User loggedIn(JsonObject p) throws Refusal {
        User u = users.get(tokens.get(str(p, "authToken")));
        if (u == null) throw new Refusal(1101, "not logged in");
        return u;
    }

    private static User findByName(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(name))) return u;
        }
        return null;
    }

    private static User newUser(String openType, boolean prereg) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.openType = openType;
        u.prereg = prereg;
        users.put(u.uid, u);
        return u;
    }

    private static String newToken(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), u.uid);
        return token.toString();
    }

    /** bindInfo key of a login openType (as the SDK's AccountBindHelper maps them). */
    private static String bindKey(String openType) {
        switch (openType) {
            case "6": return "bindFB";
            case "8": return "bindGoogle";
            case "9": return "bindNaver";
            case "10": return "bindTwitter";
            case "11": return "bindLine";
            case "13": return "bindEmail";
            case "14": return "bindVK";
            case "16": return "signApple";
            case "17": return "bindPlay";
            case "21": return "bdTapTap";
            case "27": return "bdTiktok";
            default: return null;
        }
    }

    private static JsonObject bindInfo(User u) {
        JsonObject info = new JsonObject();
        for (Map.Entry<String, String> e : u.bound.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("isBind", true);
            item.addProperty("otherAccountName", e.getValue());
            item.addProperty("buid", u.boundIds.getOrDefault(e.getKey(), u.uid));
            info.add(e.getKey(), item);
        }
        return info;
    }

    private static JsonObject loginData(User u, String token, boolean isNew) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", u.uid);
        user.addProperty("username", u.username);
        user.addProperty("mobile", "");
        user.addProperty("displayUid", u.uid);
        user.addProperty("openType", u.openType);
        user.addProperty("isGuest", u.guest);
        user.addProperty("isNewUser", isNew);
        user.addProperty("isTrash", u.trash);
        user.addProperty("pushToken", "");
        user.addProperty("fbName", u.bound.getOrDefault("bindFB", ""));
        user.addProperty("token", token);
        user.add("bindInfo", bindInfo(u));
        user.addProperty("prereg", u.prereg);
        user.addProperty("needActive", inviteRequired && !u.activated);
        JsonObject data = new JsonObject();
        data.addProperty("authToken", token);
        data.add("userData", user);
        data.addProperty("tips", isNew ? "Welcome, " + u.username : "");
        return data;
    }

    private static JsonObject initData(String ip) {
        JsonObject version = new JsonObject();
        version.addProperty("versionName", "1.0.0");
        version.addProperty("versionNo", 1);
        version.addProperty("versionUrl", "");
        version.addProperty("updateTime", 0);
        version.addProperty("isMust", false);
        version.addProperty("updateTips", "");

        JsonObject regInvite = new JsonObject();
        regInvite.addProperty("isOpen", inviteRequired);
        JsonObject af = new JsonObject();
        af.addProperty("devKey", "standin-af-devkey");
        af.addProperty("environment", false);
        JsonObject aihelp = new JsonObject();
        aihelp.addProperty("appkey", "standin-aihelp-appkey");
        aihelp.addProperty("domain", "aihelp.example");
        aihelp.addProperty("appid", "standin-aihelp-appid");
        JsonObject adjust = new JsonObject();
        adjust.addProperty("appToken", "standin-adjust-token");
        adjust.addProperty("environment", false);
        JsonObject evtTool = new JsonObject();
        evtTool.add("af", af);
        evtTool.add("aihelp", aihelp);
        evtTool.add("adjust", adjust);

        JsonObject config = new JsonObject();
        config.addProperty("useServiceCenter", false);
        config.addProperty("isShowFloat", showFloat);
        config.add("regInvite", regInvite);
        config.addProperty("noticeNode", 0);
        config.addProperty("serviceInfo", "");
        config.addProperty("showShare", false);
        config.addProperty("logEvtReport", false);
        config.addProperty("noFirebaseLog", false);
        config.addProperty("single_play", false);
        config.addProperty("initCZurl", false);
        config.addProperty("adZhifuSwt", false);
        config.addProperty("regMailVerify", true);
        config.addProperty("pycenttype", false);
        config.addProperty("guestShowBind", true);
        config.addProperty("onGoToPUrl", false);
        config.addProperty("onGoToPUrlData", "");
        config.add("evtTool", evtTool);
        config.addProperty("czPtb", false);
        config.addProperty("comoBanner", false);

        JsonObject nodes = new JsonObject();
        nodes.addProperty("deleteAccount", 1);
        nodes.addProperty("serverInfo", false);
        nodes.add("serverInfoData", new JsonArray());
        nodes.addProperty("removeEmail", false);

        JsonArray loginTypes = new JsonArray();
        for (String t : new String[]{"1", "6", "8", "14", "24", "27"}) loginTypes.add(t);

        JsonArray notices = new JsonArray();
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "Welcome");
        notice.addProperty("content", "<p>Welcome to the game.</p>");
        notices.add(notice);

        JsonObject data = new JsonObject();
        data.add("version", version);
        data.add("productConfig", config);
        data.addProperty("isNotGift", 0);
        data.addProperty("showShare", false);
        data.addProperty("requestIp", ip);
        data.addProperty("showDiscount", false);
        data.add("nodes", nodes);
        data.add("loginTypes", loginTypes);
        data.addProperty("countryCode", "US");
        data.add("notices", notices);
        data.addProperty("versionName", baseUrl + "/page/service");
        data.addProperty("serverUrl", baseUrl + "/page/policy");
        data.addProperty("agreementUrl", baseUrl + "/page/third");
        data.addProperty("webUrl", baseUrl + "/page/web");
        return data;
    }
}
