/*
 * Stand-in for the game's server (the real one cannot be had here): a plain in-process server on
 * 127.0.0.1 for tests and the launcher. It answers as an HTTP proxy, so the app keeps its own host
 * names once the JVM's http.proxyHost/http.proxyPort point here (the login and pay hosts answer
 * over HTTPS alone, through UpdateService's server), and it runs the game and device WebSockets
 * (wss:// only).
 * Everything lives in memory and every answer is computed from the requests it got.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each HTTP request by the first label of its Host header. Image, package, video-upload and
 * page hosts get fixed answers. The rest go to api, which signs in a device through
 * api/user/active and otherwise needs the identifier and token from the User-Agent, then asks
 * Funds, Rooms and Dolls in turn. Answers are wrapped in a code/msg/result envelope, with Failure
 * giving the error code. The same Account objects back the WebSocket side, which admits a socket
 * only with the identifier and token in its query string.
 */
public class StandInServer {

    /** A device and, once signed in, its user. */
    public static class Account {
        public final String identifier;
        public String token = UUID.randomUUID().toString();
        public String uid;
        public String nickname;
        public int amount = 100;
        public int unreadMessages = 2;
        /** The invite code this user accepted, and the friends who accepted this user's. */
        volatile String invitedBy;
        public final List<JSONObject> invited = new ArrayList<>();
        /** The room this device's game socket is in. */
        volatile String room;
        public final List<JSONObject> records = new ArrayList<>();
        public final List<JSONObject> addresses = new ArrayList<>();
        public final Map<String, JSONObject> orders = new HashMap<>();
        public final List<JSONObject> coinLog = new ArrayList<>();

        public Account(String identifier) {
            this.identifier = identifier;
        }

        /** Adds (or, negative, takes) coins and logs why. */
        public synchronized void changeCoins(int coins, String source) throws Exception {
            amount += coins;
            coinLog.add(new JSONObject().put("money", (coins > 0 ? "+" : "") + coins).put("source", source)
                    .put("status", coins > 0 ? "1" : "0")
                    .put("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
        }

        /**
         * A finished round as the game leaves it: status "1" caught (deposited) or "2" missed.
         */
        public synchronized JSONObject addRecord(String goodsName, String status) throws Exception {
            int n = records.size() + 1;
            JSONObject record = new JSONObject().put("id", String.valueOf(n)).put("code_num", identifier.hashCode() + "G" + n)
                    .put("goods_name", goodsName).put("goods_id", "9" + n).put("room_id", "1").put("machine_id", "T1")
                    .put("code", "M1").put("thumb", "http://img.dollapp.example/doll_" + n + ".png").put("convert_money", "20")
                    .put("money", "10").put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("status", status).put("is_send", status.equals("1") ? "1" : "0").put("is_appeal", "0")
                    .put("appeal_info", "").put("video_url", "");
            records.add(record);
            return record;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Tests switch this off to make the start config fail. */
    public volatile boolean appStartAvailable = true;
    /** The second-frame ad of the start config; "" for none. */
    public volatile String secondImageUrl = "";

    private final Dolls dolls = new Dolls(this);
    private final Rooms rooms = new Rooms(this);
    private final Funds funds = new Funds(this);
    /** Recordings uploaded, by their url. */
    public final Map<String, byte[]> videos = new ConcurrentHashMap<>();
    private final UpdateService updates = new UpdateService();
    private HttpServer http;
    private WebSocketServer sockets;
    private int userCount;

    public void start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        updates.start(this::handle);
        sockets = new GameSockets();
        sockets.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(updates.tls));
        sockets.setReuseAddr(true);
        sockets.start();
        while (sockets.getPort() == 0) {
            Thread.sleep(10);
        }
    }

    /** Points the JVM's plain-http traffic at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(updates.proxyPort()));
    }

    public void stop() throws Exception {
        http.stop(0);
        updates.stop();
        sockets.stop(100);
    }

    /** Offers a new version to older clients; null withdraws it. */
    public void publishVersion(String version, boolean force) {
        updates.latestVersion = version;
        updates.force = force;
    }

    /** Whether the offered package can be downloaded. */
    public void servePackage(boolean served) {
        updates.packageServed = served;
    }

    public String image(String name) {
        return "http://img.dollapp.example/" + name + ".png";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            if (host.startsWith("img.")) {
                reply(exchange, 200, "image/png", Placeholder.png(path));
                return;
            }
            if (host.startsWith("dl.")) {
                // A package is served only for the latest published version and only while
                // servePackage(true) is set; the path must end in hlkzww-<version>.apk.
                String version = path.replaceAll(".*hlkzww-(.*)\\.apk", "$1");
                boolean served = updates.packageServed && version.equals(updates.latestVersion);
                reply(exchange, served ? 200 : 404, "application/vnd.android.package-archive",
                        served ? UpdateService.packageOf(version) : new byte[0]);
                return;
            }
            if (host.startsWith("api.app.") && path.equals("/api/GrapInfo/videoUp")) {
                String url = "http://video.dollapp.example/" + UUID.randomUUID() + ".mp4";
                videos.put(url, readAll(exchange.getRequestBody()));
                reply(exchange, 200, "application/json", new JSONObject().put("code", "200").put("result", url)
                        .toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (host.startsWith("pay.") && path.equals("/h5pay")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        "<html><head><title>支付</title></head><body>支付未完成</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (host.startsWith("h5.")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        ("<html><head><title>" + path + "</title></head><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Login and pay refuse plain HTTP and answer only through the HTTPS server that
            // updates.start wires to this same handler.
            if ((host.startsWith("login.") || host.startsWith("pay.")) && !(exchange instanceof HttpsExchange)) {
                reply(exchange, 403, "text/plain", "HTTPS only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject p = params(exchange);
            Account account = accountOf(exchange.getRequestHeaders().getFirst("User-Agent"));
            Object answer = api(host.substring(0, host.indexOf('.')), path.substring(1), p, account);
            JSONObject envelope = answer instanceof Failure
                    ? new JSONObject().put("code", ((Failure) answer).code).put("msg", ((Failure) answer).msg)
                    : new JSONObject().put("code", "200").put("msg", "成功").put("result", answer);
            reply(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            exchange.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Errors come back as HTTP 500 with the exception text, not in the JSON envelope.
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answer: the envelope's code and msg. */
    static class Failure {
        final String code;
        final String msg;

        Failure(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The answer's result for host (api, login, pay) and action, or a Failure. */
    protected Object api(String host, String action, JSONObject p, Account account) throws Exception {
        if (action.equals("api/user/active")) {
            // Any identifier gets an account and its token with no check; this is the only action
            // that needs no account.
            Account device = accounts.computeIfAbsent(p.getString("identifier"), Account::new);
            return new JSONObject().put("token", device.token);
        }
        if (account == null) {
            return new Failure("1031", "登录过期，请重新登录");
        }
        switch (host + ":" + action) {
            case "login:api/user/login":
                if (account.uid == null) {
                    // Uids are numbered from 10001 in the order devices first sign in.
                    account.uid = String.valueOf(10000 + ++userCount);
                    account.nickname = "玩家" + account.uid;
                }
                return user(account).put("token", account.token);
            case "api:api/user/getUserInfo":
                return account.uid == null ? new Failure("1078", "登录过期，请重新登录") : user(account).put("amount", String.valueOf(account.amount));
            case "api:api/system/appstart":
                return appStartAvailable ? appStart() : new Failure("1000000", "系统维护中");
            case "api:api/Msg/getMsgCount":
                return new JSONObject().put("count", String.valueOf(account.unreadMessages))
                        .put("url", "http://h5.dollapp.example/message?uid=" + account.uid);
            default:
                Object answer = funds.handle(host, action, p, account);
                answer = answer != null ? answer : rooms.handle(action, p, account);
                answer = answer != null ? answer : dolls.handle(action, p, account);
                return answer != null ? answer : new Failure("404", "未知接口 " + action);
        }
    }

    private JSONObject user(Account account) throws Exception {
        return new JSONObject().put("uid", account.uid).put("nickname", account.nickname)
                .put("portrait", image("portrait_" + account.uid));
    }

    private JSONObject appStart() throws Exception {
        String socketHost = "127.0.0.1:" + sockets.getPort();
        return new JSONObject()
                .put("slides", new JSONArray()
                        .put(new JSONObject().put("image", image("banner_1")).put("target_url", "doll://www.doll.com/jump?url=http://h5.dollapp.example/event"))
                        .put(new JSONObject().put("image", image("banner_2")).put("target_url", "http://h5.dollapp.example/news")))
                .put("second_image", new JSONObject().put("image", secondImageUrl).put("url", "doll://www.doll.com/jump?url=http://h5.dollapp.example/ad"))
                .put("checkSinglePointLogin", "0")
                .put("referer", "http://h5.dollapp.example/")
                .put("freight_money", "10")
                .put("socket", new JSONObject().put("game", socketHost + "/game").put("device", socketHost + "/device"))
                .put("cash_money", new JSONArray()
                        .put(new JSONObject().put("money", "60").put("gift", "0").put("text", "60娃娃币").put("cash", "6"))
                        .put(new JSONObject().put("money", "300").put("gift", "30").put("text", "送30娃娃币").put("cash", "30")));
    }

    /** The device the User-Agent names, if its token is the one the server gave it. */
    private Account accountOf(String userAgent) {
        Matcher m = Pattern.compile("identifier/(\\S*) token/(\\S*)").matcher(userAgent == null ? "" : userAgent);
        return m.find() ? valid(m.group(1), m.group(2)) : null;
    }

    private Account valid(String identifier, String token) {
        Account account = accounts.get(identifier);
        return account != null && account.token.equals(token) ? account : null;
    }

    private static JSONObject params(HttpExchange exchange) throws Exception {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.startsWith("p=")) {
                return new JSONObject(URLDecoder.decode(pair.substring(2), "UTF-8"));
            }
        }
        return new JSONObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Whether recharge orders pay through the H5 page rather than WeChat's own pay. */
    public void payByH5(boolean h5) {
        funds.h5Pay = h5;
    }

    /** The outcome of every grab from now on: "1" caught, "0" missed. */
    public void setCatchResult(String result) {
        rooms.catchResult = result;
    }

    /** A room as the room list gives it. */
    public JSONObject room(String rid) throws Exception {
        return rooms.room(rid);
    }

    /** What the device sockets were told, as "mode result". */
    public List<String> deviceLog() {
        return rooms.deviceLog;
    }

    /** The game and device sockets: admit a device whose token matches, refuse the rest. */
    private class GameSockets extends WebSocketServer {
        GameSockets() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> query = query(handshake.getResourceDescriptor());
            Account account = valid(query.getOrDefault("identifier", ""), query.getOrDefault("token", ""));
            if (account == null) {
                // The socket is closed before any attachment is set, so onClose finds none and
                // leaves Rooms untouched.
                conn.close(4001, "bad token");
            } else {
                conn.setAttachment(account);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            try {
                if (conn.getAttachment() != null) {
                    rooms.onClose(conn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                JSONObject frame = new JSONObject(message);
                // The socket's path decides its role: /device frames go to the device handler, and
                // any other path is treated as the game socket.
                if (conn.getResourceDescriptor().startsWith("/device")) {
                    rooms.onDeviceMessage(conn, frame.getString("mode"), frame.getJSONObject("result"));
                } else {
                    rooms.onGameMessage(conn, frame.getString("mode"), frame.getJSONObject("result"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }

    static Map<String, String> query(String resource) {
        Map<String, String> query = new HashMap<>();
        int q = resource.indexOf('?');
        if (q >= 0) {
            for (String pair : resource.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }

    /** Whether a game socket of this device is open. */
    public boolean isSocketOpen(String identifier) {
        for (WebSocket conn : sockets.getConnections()) {
            Account account = conn.getAttachment();
            if (account != null && account.identifier.equals(identifier)) {
                return true;
            }
        }
        return false;
    }
}
