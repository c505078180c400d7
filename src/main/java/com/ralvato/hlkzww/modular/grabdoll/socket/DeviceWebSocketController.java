/*
 * Holds one shared WebSocket to the device server, whose host comes from
 * GlobalConfig.sAppStart.socket.device. connect builds a wss URL with the stored token and device
 * id, and every incoming text message goes to dispatchMessage, which parses the JSON and hands
 * mode and result to DeviceWebSocketUtils. The optional listener is told when the socket opens;
 * closes are only logged, so reconnecting is left to callers. sendMessage writes only while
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
import com.ralvato.hlkzww.modular.grabdoll.utils.DeviceWebSocketUtils;

import org.json.JSONObject;

/**
 * 后台接口控制类
 */

public class DeviceWebSocketController {
    /**
     * Created eagerly, so getInstance always returns this one object.
     */
    private static DeviceWebSocketController sInstance = new DeviceWebSocketController();
    /**
     * Created lazily by the first connect and reused by every later connect.
     */
    private WebSocketConnection mWebSocketConnection;

    /**
     * JSON keys read by dispatchMessage.
     */
    private final static String RECEIVE_MODE = "mode";
    private final static String RESULT = "result";

    private DeviceWebSocketController() {
    }

    public static DeviceWebSocketController getInstance() {
        return sInstance;
    }

    /**
     * 手动重连
     */
    public void reConnect() {
        // Only closes the current socket; a following connect opens it again.
        if (mWebSocketConnection != null) {
            mWebSocketConnection.disconnect();
        }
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

    public interface DeviceWebSocketListener {
        void onConnected();
    }

    /**
     * 连接
     */
    public void connect(final DeviceWebSocketListener deviceWebSocketListener) {
        // The first call creates the connection; later calls close the existing one and reconnect
        // on the same object.
        if (mWebSocketConnection == null) {
            mWebSocketConnection = new WebSocketConnection();
        } else {
            reConnect();
        }

        try {
            // Both values default to empty strings when not stored, and the URL is still built
            // with them.
            String deviceId = SPUtil.getString(ApplicationEntrance.getInstance(), "sp_device_id", "");
            String token = SPUtil.getString(ApplicationEntrance.getInstance(), "sp_identifier_token", "");
            // Without a device host in the start config nothing is connected and no error is
            // raised.
            if (GlobalConfig.sAppStart != null && GlobalConfig.sAppStart.socket != null && !TextUtils.isEmpty(GlobalConfig.sAppStart.socket.device)) {
                mWebSocketConnection.connect("wss://" + GlobalConfig.sAppStart.socket.device + "?token=" + token + "&identifier=" + deviceId, new WebSocketConnectionHandler() {
                    @Override
                    public void onOpen() {
                        super.onOpen();
                        LogUtil.e("onOpen:");
                        if (deviceWebSocketListener != null) {
                            deviceWebSocketListener.onConnected();
                        }
                    }

                    @Override
                    public void onClose(int code, String reason) {
                        // Only logs; unlike the game socket, a close here does not start a
                        // reconnect.
                        LogUtil.e("-------------->>>>>>>    devicecode:" + code + "onClose:" + reason);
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
        // Messages are silently dropped when there is no open socket or the text is null or empty.
        if (mWebSocketConnection != null && mWebSocketConnection.isConnected() && !TextUtils.isEmpty(message)) {
            LogUtil.e("-------------->>>>>>>    device发送" + message);
            mWebSocketConnection.sendTextMessage(message);
        }
    }


    private void dispatchMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            LogUtil.e("-------------->>>>>>>    device接收" + jsonObject.toString());
            // Expects {"mode": non-empty string, "result": object}; getJSONObject throws if result
            // is missing or not an object, and that, like malformed JSON, is caught below and
            // logged, so the message is discarded.
            if (jsonObject.has(RECEIVE_MODE)) {
                String receiveMode = jsonObject.getString(RECEIVE_MODE);
                if (!TextUtils.isEmpty(receiveMode)) {
                    JSONObject resultJsonObject = jsonObject.getJSONObject(RESULT);
                    if (resultJsonObject != null) {
                        DeviceWebSocketUtils.receiveAndDistributeMessage(receiveMode, resultJsonObject);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
