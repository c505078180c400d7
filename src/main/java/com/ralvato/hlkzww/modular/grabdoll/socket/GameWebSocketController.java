/*
 * Keeps one shared WebSocket to the game server at GlobalConfig.sAppStart.socket.game,
 * authenticated with the stored token and device id in the query string. Incoming text goes
 * through dispatchMessage, which parses the JSON and forwards mode and result to
 * GameWebSocketUtils. Whenever the handler reports a close, connect is called again, so the socket
 * keeps trying to stay open while a game host is configured. sendMessage writes only while
 * connected.
 */
package com.ralvato.hlkzww.modular.grabdoll.socket;

import android.text.TextUtils;

import com.ralvato.hlkzww.ApplicationEntrance;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.web.socket.WebSocketConnection;
import com.ralvato.hlkzww.common.web.socket.WebSocketConnectionHandler;
import com.ralvato.hlkzww.common.web.socket.WebSocketException;
import com.ralvato.hlkzww.config.GlobalConfig;
import com.ralvato.hlkzww.modular.grabdoll.utils.GameWebSocketUtils;

import org.json.JSONObject;

/**
 * 游戏接口控制类
 */

public class GameWebSocketController {
    /**
     * Created eagerly at class load, so getInstance returns this object.
     */
    private static GameWebSocketController sInstance = new GameWebSocketController();
    private WebSocketConnection mWebSocketConnection;

    private final static String RECEIVE_MODE = "mode";
    private final static String RESULT = "result";

    private GameWebSocketController() {
    }

    public static GameWebSocketController getInstance() {

        if (sInstance == null) {
            sInstance = new GameWebSocketController();
        }
        return sInstance;
    }

    /**
     * 判断是否已连接
     */
    public boolean isConnected() {
        if (mWebSocketConnection != null) {
            return mWebSocketConnection.isConnected();
        }
        return false;
    }

    /**
     * 手动重连
     */
    public void reConnect() {
        // Only closes the socket; connect reopens it.
        if (mWebSocketConnection != null) {
            mWebSocketConnection.disconnect();
        }
    }

    /**
     * 连接
     */
    public void connect() {
        // Reuses the one connection object across calls, closing it first when it already exists.
        if (mWebSocketConnection == null) {
            mWebSocketConnection = new WebSocketConnection();
        } else {
            reConnect();
        }

        try {
            // Missing values fall back to empty strings and still go into the URL.
            String deviceId = SPUtil.getString(ApplicationEntrance.getInstance(), "sp_device_id", "");
            String token = SPUtil.getString(ApplicationEntrance.getInstance(), "sp_identifier_token", "");
            // With no game host configured, nothing connects and no reconnect loop starts.
            if (GlobalConfig.sAppStart != null && GlobalConfig.sAppStart.socket != null && !TextUtils.isEmpty(GlobalConfig.sAppStart.socket.game)) {
                mWebSocketConnection.connect("wss://" + GlobalConfig.sAppStart.socket.game + "?token=" + token + "&identifier=" + deviceId, new WebSocketConnectionHandler() {
                    @Override
                    public void onOpen() {
                        super.onOpen();
                        LogUtil.e("onOpen:");
                    }

                    @Override
                    public void onClose(int code, String reason) {
                        // Each close leads straight to a new connect with the current config, with
                        // no delay between attempts.
                        LogUtil.e("-------------->>>>>>>    gamecode:" + code + "onClose:" + reason);
                        //连接断开后重连
                        connect();
                    }

                    @Override
                    public void onTextMessage(String payload) {
                        LogUtil.e("onTextMessage:" + payload);
                        dispatchMessage(payload);
                    }
                });
            }

        } catch (WebSocketException e) {
            LogUtil.e("exception:" + e);
        }

    }

    public void disconnect() {
        if (mWebSocketConnection != null) {
            mWebSocketConnection.disconnect();
        }
    }

    public void sendMessage(String message) {
        // Dropped silently unless connected and the text is non-empty.
        if (mWebSocketConnection != null && mWebSocketConnection.isConnected() && !TextUtils.isEmpty(message)) {
            LogUtil.e("-------------->>>>>>>    game发送" + message);
            mWebSocketConnection.sendTextMessage(message);
        }
    }


    private void dispatchMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            LogUtil.e("-------------->>>>>>>    game接收" + jsonObject.toString());
            // Needs a non-empty "mode" and a "result" object; a missing result or invalid JSON
            // throws, is caught below and only logged.
            if (jsonObject.has(RECEIVE_MODE)) {
                String receiveMode = jsonObject.getString(RECEIVE_MODE);
                if (!TextUtils.isEmpty(receiveMode)) {
                    JSONObject resultJson = jsonObject.getJSONObject(RESULT);
                    if (resultJson != null) {
                        GameWebSocketUtils.receiveAndDistributeMessage(receiveMode, resultJson);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
