/*
 * Part of the stand-in for the game's server (stubs/server): the claw-machine rooms. It keeps the
 * rooms and who is in them, runs the game socket (members, room list, game state, barrage) and the
 * device socket (start, move, grab), and answers the game's API calls. A grab's outcome is the
 * catchResult setting, which tests choose.
 */
package standin;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the twelve rooms built in the constructor and, for each room, its open game sockets and
 * current gamer. Game frames update these and broadcast to the room's members or to the list
 * watchers. Device frames are answered at once, except a grab, whose reply comes from a separate
 * thread after GRAB_MILLIS and frees the machine code for the next startGame.
 */
class Rooms {

    static final int PAGE_SIZE = 10;
    static final long GRAB_MILLIS = 300;

    private final StandInServer server;
    final List<JSONObject> rooms = new ArrayList<>();
    private final Map<String, Set<WebSocket>> members = new ConcurrentHashMap<>();
    private final Set<WebSocket> listWatchers = new CopyOnWriteArraySet<>();
    /** The device connection playing each machine code. */
    private final Map<String, WebSocket> machines = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> gamers = new ConcurrentHashMap<>();
    volatile String catchResult = "0";
    /** What the device sockets were told, as "mode result". */
    final List<String> deviceLog = new java.util.concurrent.CopyOnWriteArrayList<>();

    Rooms(StandInServer server) {
        this.server = server;
        String[] names = {"小熊", "小兔", "小猫", "小狗", "小鸭", "小猪", "小鹿", "小象", "小狐", "小熊猫", "小企鹅", "小海豚"};
        for (int i = 0; i < names.length; i++) {
            String rid = String.valueOf(i + 1);
            try {
                rooms.add(new JSONObject().put("rid", rid).put("name", names[i] + "娃娃机").put("amount", String.valueOf(10 + i % 3 * 10))
                        .put("thumb", server.image("room_" + rid)).put("status", "0").put("is_rand_distribution", i % 4 == 0 ? "1" : "0")
                        .put("video_positive", "rtmp://live.dollapp.example/" + rid + "/front")
                        .put("video_reverse", "rtmp://live.dollapp.example/" + rid + "/side")
                        .put("gid", "9" + rid).put("tid", "T" + rid).put("code", "M" + rid).put("goods", names[i]));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    JSONObject room(String rid) throws Exception {
        for (JSONObject room : rooms) {
            if (room.getString("rid").equals(rid)) {
                return room;
            }
        }
        throw new IllegalArgumentException("no room " + rid);
    }

    Object handle(String action, JSONObject p, StandInServer.Account account) throws Exception {
        switch (action) {
            case "api/game/listGameRoom":
                int from = (Integer.parseInt(p.optString("page", "1")) - 1) * PAGE_SIZE;
                return new JSONArray(rooms.subList(Math.min(from, rooms.size()), Math.min(from + PAGE_SIZE, rooms.size())));
            case "api/game/infoGameRoom":
                JSONObject room = room(p.getString("rid"));
                String goods = room.getString("goods");
                return new JSONObject(room.toString()).put("name", goods + "娃娃")
                        .put("images", new JSONArray().put(server.image("goods_" + goods + "_1")).put(server.image("goods_" + goods + "_2")))
                        .put("introduction", "柔软的" + goods + "娃娃，高约30厘米").put("share_title", "我在抓" + goods + "娃娃")
                        .put("share_content", "一起来抓娃娃吧").put("share_icon", room.getString("thumb"))
                        .put("share_url", "http://h5.dollapp.example/share?rid=" + room.getString("rid"));
            case "api/GrapInfo/getGrapInfoByRoom":
                return catchesIn(p.getString("room_id"));
            case "api/GrapInfo/createInfo":
                return createRound(account, p);
            case "api/GrapInfo/updateInfo":
                // The round's outcome is whatever status the client reports here; nothing compares
                // it with the catchResult sent over the device socket.
                return updateRound(account, p);
            case "api/Barrage/sendBarrage":
                // A barrage sent over HTTP is only checked for being empty and goes to nobody; it
                // reaches a room only through the game socket's sendRoomBarrage.
                return p.getString("content").isEmpty() ? new StandInServer.Failure("400", "弹幕不能为空") : new JSONObject();
            case "api/pop_window/pop_window":
                return "1".equals(p.optString("is_app_start")) ? new JSONArray().put(new JSONObject()
                        .put("pop_window_img", server.image("pop_1")).put("user_group", "0")
                        .put("target_url", "doll://www.doll.com/jump?url=http://h5.dollapp.example/event")) : new JSONArray();
            case "api/funds/shareRewards":
                // Every call grants 5 coins, with no limit on how often.
                account.changeCoins(5, "分享奖励");
                return "分享成功";
            default:
                return null;
        }
    }

    /** Every player's catches in the room, newest first. */
    private JSONArray catchesIn(String rid) throws Exception {
        JSONArray catches = new JSONArray();
        for (StandInServer.Account player : server.accounts.values()) {
            for (JSONObject record : player.records) {
                if (record.getString("room_id").equals(rid) && record.getString("status").matches("[13]")) {
                    long minutes = (System.currentTimeMillis() / 1000 - record.getLong("create_time")) / 60;
                    catches.put(new JSONObject(record.toString()).put("nickname", player.nickname)
                            .put("portrait", server.image("portrait_" + player.uid)).put("space_time", minutes + "分钟前"));
                }
            }
        }
        return catches;
    }

    private Object createRound(StandInServer.Account account, JSONObject p) throws Exception {
        int price = Integer.parseInt(p.getString("money"));
        if (price > account.amount) {
            return new StandInServer.Failure("201", "娃娃币不足，请充值");
        }
        JSONObject room = room(p.getString("room_id"));
        account.changeCoins(-price, "游戏消费");
        JSONObject record = account.addRecord(room.getString("goods") + "娃娃", "0");
        record.put("room_id", room.getString("rid")).put("machine_id", p.getString("machine_id"))
                .put("goods_id", p.getString("goods_id")).put("code", room.getString("code")).put("money", String.valueOf(price))
                .put("thumb", server.image("goods_" + room.getString("goods") + "_1"));
        return new JSONObject().put("code_num", record.getString("code_num"));
    }

    /** Settles a round ("1" caught, "2" missed) or, with video_url, keeps its recording. */
    private Object updateRound(StandInServer.Account account, JSONObject p) throws Exception {
        for (JSONObject record : account.records) {
            if (record.getString("code_num").equals(p.getString("code_num"))) {
                if (p.has("video_url")) {
                    record.put("video_url", p.getString("video_url"));
                } else if (record.getString("status").equals("0")) {
                    String status = p.getString("status");
                    record.put("status", status.equals("1") ? "1" : "2").put("is_send", status.equals("1") ? "1" : "0");
                }
                return new JSONObject();
            }
        }
        return new StandInServer.Failure("404", "没有这条记录");
    }

    private static void send(WebSocket conn, String mode, JSONObject result) {
        try {
            conn.send("{\"mode\":\"" + mode + "\",\"result\":" + result + "}");
        } catch (org.java_websocket.exceptions.WebsocketNotConnectedException e) {
            // that player has just left
        }
    }

    private void toRoom(String rid, WebSocket except, String mode, JSONObject result) {
        for (WebSocket conn : members.getOrDefault(rid, new CopyOnWriteArraySet<WebSocket>())) {
            if (conn != except) {
                send(conn, mode, result);
            }
        }
    }

    private void setStatus(String rid, String status) throws Exception {
        room(rid).put("status", status);
        for (WebSocket watcher : listWatchers) {
            send(watcher, "listenRoomList", new JSONObject().put("rid", rid).put("status", status));
        }
    }

    void onGameMessage(WebSocket conn, String mode, JSONObject r) throws Exception {
        switch (mode) {
            case "joinRoom": {
                String rid = r.getString("rid");
                Set<WebSocket> room = members.computeIfAbsent(rid, k -> new CopyOnWriteArraySet<>());
                room.add(conn);
                conn.<StandInServer.Account>getAttachment().room = rid;
                JSONArray users = new JSONArray();
                for (WebSocket member : room) {
                    StandInServer.Account a = member.getAttachment();
                    users.put(new JSONObject().put("uid", a.uid).put("portrait", server.image("portrait_" + a.uid)));
                }
                JSONObject reply = new JSONObject().put("userList", users);
                if (gamers.containsKey(rid)) {
                    reply.put("gamer", gamers.get(rid));
                }
                send(conn, "listenJoinRoom", reply);
                toRoom(rid, conn, "listenRoomUserJoin", new JSONObject().put("content", r.optString("nickname") + " 进入了房间")
                        .put("user", new JSONObject().put("uid", r.optString("uid")).put("portrait", r.optString("portrait"))));
                break;
            }
            case "leaveRoom":
                leave(conn);
                break;
            case "joinRoomList":
                listWatchers.add(conn);
                break;
            case "leaveRoomList":
                listWatchers.remove(conn);
                break;
            case "sendRoomBarrage":
                toRoom(r.getString("rid"), conn, "listenRoomBarrage", new JSONObject().put("content", r.getString("content")));
                break;
            case "handleStartGame": {
                String rid = r.getString("rid");
                JSONObject gamer = new JSONObject().put("nickname", r.optString("nickname")).put("portrait", r.optString("portrait"));
                gamers.put(rid, gamer);
                setStatus(rid, "1");
                toRoom(rid, null, "listenRoomGame", new JSONObject(gamer.toString()).put("status", "1")
                        .put("content", r.optString("nickname") + " 开始游戏"));
                break;
            }
            case "handleEndGame": {
                String rid = r.getString("rid");
                JSONObject gamer = gamers.remove(rid);
                setStatus(rid, "0");
                boolean caught = "1".equals(r.optString("status"));
                toRoom(rid, null, "listenRoomGame", new JSONObject(gamer == null ? "{}" : gamer.toString()).put("status", "0")
                        .put("result", r.optString("status")).put("content", r.optString("nickname") + (caught ? " 抓中了娃娃！" : " 没有抓中")));
                break;
            }
            default:
                break;
        }
    }

    private void leave(WebSocket conn) throws Exception {
        StandInServer.Account account = conn.getAttachment();
        if (account.room != null && members.getOrDefault(account.room, new CopyOnWriteArraySet<WebSocket>()).remove(conn)) {
            toRoom(account.room, conn, "listenRoomUserLeave", new JSONObject().put("uid", account.uid)
                    .put("content", account.nickname + " 离开了房间"));
        }
    }

    void onDeviceMessage(final WebSocket conn, String mode, JSONObject r) throws Exception {
        deviceLog.add(mode + " " + r);
        switch (mode) {
            case "startGame": {
                // A machine code stays held by the first device socket until its grab finishes or
                // that socket closes; any other socket asking meanwhile gets status "2".
                WebSocket holder = machines.putIfAbsent(r.getString("code"), conn);
                send(conn, "listenStartGame", new JSONObject().put("status", holder == null || holder == conn ? "1" : "2"));
                break;
            }
            case "moveDeviceRudder":
                send(conn, "listenMoveDeviceRudder", new JSONObject().put("direction", r.optString("direction")));
                break;
            case "pressDeviceRudder":
                final String result = catchResult;
                new Thread(() -> {
                    try {
                        Thread.sleep(GRAB_MILLIS);
                        machines.values().remove(conn);
                        send(conn, "listenPressDeviceRudder", new JSONObject().put("status", result));
                    } catch (Exception e) {
                        // the player left
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    void onClose(WebSocket conn) throws Exception {
        listWatchers.remove(conn);
        machines.values().remove(conn);
        leave(conn);
    }
}
