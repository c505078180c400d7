package com.ralvato.hlkzww.common.web.socket;

/**
 * Callbacks of a WebSocketConnection, all on the main thread.
 */
public class WebSocketConnectionHandler {

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
