/*
 * Builds the JSON commands sent to the device socket and routes device replies onto EventBus. Each
 * send method packs an OPERATE_ mode and its fields through SocketUtils.buildSendMessage and hands
 * the string to the DeviceWebSocketController singleton. receiveAndDistributeMessage turns a
 * LISTEN_ mode string into a WebSocketEvent that carries the matching WebSocketMode and the
 * reply's result object.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.content.Context;
import android.util.Pair;

import com.ralvato.hlkzww.modular.grabdoll.bean.RudderMoveDirection;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketEvent;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlkzww.modular.grabdoll.socket.DeviceWebSocketController;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Description: 设备服务WebSocket管理类
 */

public class DeviceWebSocketUtils {

    /**
     * OPERATE_ values go out as the mode field of a sent message, and the LISTEN_ values below are
     * matched against the mode of received ones.
     */
    public static final String OPERATE_START_GAME = "startGame";//启动游戏
    public static final String OPERATE_MOVE_DEVICE_RUDDER = "moveDeviceRudder";//移动设备摇杆
    public static final String OPERATE_PRESS_DEVICE_RUDDER = "pressDeviceRudder";//按下设备摇杆

    //开始游戏监听
    public static final String LISTEN_START_GAME = "listenStartGame";
    //移动设备摇杆监听
    public static final String LISTEN_MODE_DEVICE_RUDDER = "listenMoveDeviceRudder";
    //按下设备摇杆监听
    public static final String LISTEN_PRESS_DEVICE_RUDDER = "listenPressDeviceRudder";

    /**
     * 开始游戏
     */
    public static void startGame(String code) {
        // buildSendMessage drops a null or empty code, so the message then carries an empty result
        // object.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_START_GAME, Pair.create("code", code));
        DeviceWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 移动设备摇杆
     */
    public static void moveDeviceRudder(Context context, RudderMoveDirection moveDirection) {

        // direction is sent as a string, and a null moveDirection throws NullPointerException here
        // before anything is sent.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_MOVE_DEVICE_RUDDER
                , Pair.create("direction", moveDirection.direction));
        DeviceWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 按下设备摇杆
     */
    public static void pressDeviceRudder() {
        // There are no fields, so the message is {"mode":"pressDeviceRudder","result":{}}.
        String sendMessage = SocketUtils.buildSendMessage(OPERATE_PRESS_DEVICE_RUDDER);
        DeviceWebSocketController.getInstance().sendMessage(sendMessage);
    }

    /**
     * 接受并分发WebSocket数据
     *
     * @param receiveMode      服务端返回的区分数据类型的字段
     * @param resultJsonObject 服务端返回数据的result字段
     */
    public static void receiveAndDistributeMessage(String receiveMode, JSONObject resultJsonObject) {
        // receiveMode must not be null, because a string switch throws on null. A mode not listed
        // here posts nothing.
        switch (receiveMode) {
            case LISTEN_START_GAME:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_START_GAME, resultJsonObject));
                break;
            case LISTEN_MODE_DEVICE_RUDDER:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_MODE_DEVICE_RUDDER, resultJsonObject));
                break;
            case LISTEN_PRESS_DEVICE_RUDDER:
                EventBus.getDefault().post(new WebSocketEvent(WebSocketMode.LISTEN_PRESS_DEVICE_RUDDER, resultJsonObject));
                break;
        }
    }
}
