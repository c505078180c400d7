/*
 * Builds the JSON commands sent to the game socket and routes game-server replies onto EventBus.
 * The room, room-list, barrage and game start/end methods each pack their mode constant and string
 * fields through SocketUtils.buildSendMessage and pass the result to the GameWebSocketController
 * singleton. receiveAndDistributeMessage maps each LISTEN_ mode string to the WebSocketMode of the
 * same name and posts a WebSocketEvent with the server's result object, so subscribers pick by
 * mode rather than by raw string.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.util.Pair;

import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketEvent;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Description: 游戏服务WebSocket管理类
 */

public class GameWebSocketUtils {

    /**
     * These mode strings, including the two HANDLE_ ones, are written into the outgoing mode field
     * of each message.
     */
    public static final String OPERATE_JOIN_ROOM = "joinRoom";//加入房间
    public static final String OPERATE_LEAVE_ROOM = "leaveRoom";//离开房间
    public static final String OPERATE_JOIN_ROOM_LIST = "joinRoomList";//加入房间列表
    public static final String OPERATE_LEAVE_ROOM_LIST = "leaveRoomList";//离开房间列表
    public static final String OPERATE_SEND_ROOM_BARRAGE = "sendRoomBarrage";//房间弹幕广播
    public static final String HANDLE_START_GAME = "handleStartGame";//开始游戏
    public static final String HANDLE_END_GAME = "handleEndGame";//结束游戏

    //加入房间监听
    public static final String LISTEN_JOIN_ROOM = "listenJoinRoom";
    //房间列表监听
    public static final String LISTEN_ROOM_LIST = "listenRoomList";
    //房间游戏监听
    public static final String LISTEN_ROOM_GAME = "listenRoomGame";
    //房间用户加入监听
    public static final String LISTEN_ROOM_USER_JOIN = "listenRoomUserJoin";
    //房间用户离开监听
    public static final String LISTEN_ROOM_USER_LEAVE = "listenRoomUserLeave";
    //房间弹幕监听
    public static final String LISTEN_ROOM_BARRAGE = "listenRoomBarrage";

    /**
     * 启动游戏
     */
    public static void handleStartGame(String rid, String tid, String nickname, String portrait) {
        // Fields with a null or empty value are left out rather than sent empty. For example, rid
        // "7", tid "3", nickname "Ann" and portrait "" give a result of
        // {"rid":"7","tid":"3","nickname":"Ann"} with no portrait key.
        String sendMessage = SocketUtils.buildSendMessage(HANDLE_START_GAME
                , Pair.create("rid", rid)
                , Pair.create("tid", tid)
                , Pair.create("nickname", nickname)
                , Pair.create("portrait", portrait));
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 结束游戏
     */
    public static void handleEndGame(String rid, String tid, String nickname, String status) {
        // Uses the same packing as handleStartGame, with status in place of portrait, and status
        // is sent as the string given.
        String sendMessage = SocketUtils.buildSendMessage(HANDLE_END_GAME
                , Pair.create("rid", rid)
                , Pair.create("tid", tid)
                , Pair.create("nickname", nickname)
                , Pair.create("status", status));
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 加入房间
     */
    public static void joinRoom(String rid, String uid, String nickName, String portrait) {
        // The key is nickname even though the parameter is nickName, the same key that
        // handleStartGame and handleEndGame use.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_JOIN_ROOM
                , Pair.create("rid", rid)
                , Pair.create("uid", uid)
                , Pair.create("nickname", nickName)
                , Pair.create("portrait", portrait));
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 离开房间
     */
    public static void leaveRoom(String uid, String rid) {
        // The argument order is uid then rid, the reverse of joinRoom, so callers must not pass
        // them in joinRoom's order.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_LEAVE_ROOM
                , Pair.create("uid", uid)
                , Pair.create("rid", rid));
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 加入房间列表
     */
    public static void joinRoomList() {
        // There are no fields, so the message is {"mode":"joinRoomList","result":{}}.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_JOIN_ROOM_LIST);
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 离开房间列表
     */
    public static void leaveRoomList() {
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_LEAVE_ROOM_LIST);
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 房间弹幕广播
     */
    public static void sendRoomBarrage(String rid, String content) {
        // An empty content is dropped, and the message then holds only rid.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_SEND_ROOM_BARRAGE
                , Pair.create("rid", rid)
                , Pair.create("content", content));
        GameWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 接受并分发WebSocket数据
     *
     * @param receiveMode      服务端返回的区分数据类型的字段
     * @param resultJsonObject 服务端返回数据的result字段
     */
    public static void receiveAndDistributeMessage(String receiveMode, JSONObject resultJsonObject) {
        // A null receiveMode throws NullPointerException from the string switch. Unknown modes
        // fall through and post nothing.
        switch (receiveMode) {
            case LISTEN_JOIN_ROOM:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_JOIN_ROOM, resultJsonObject));
                break;
            case LISTEN_ROOM_LIST:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_ROOM_LIST, resultJsonObject));
                break;
            case LISTEN_ROOM_GAME:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_ROOM_GAME, resultJsonObject));
                break;
            case LISTEN_ROOM_USER_JOIN:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_ROOM_USER_JOIN, resultJsonObject));
                break;
            case LISTEN_ROOM_USER_LEAVE:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_ROOM_USER_LEAVE, resultJsonObject));
                break;
            case LISTEN_ROOM_BARRAGE:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_ROOM_BARRAGE, resultJsonObject));
                break;
        }
    }
}
