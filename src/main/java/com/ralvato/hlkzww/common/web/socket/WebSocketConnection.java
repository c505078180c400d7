/*
 * Holds one WebSocket client at a time and reposts its open, text and close events through a
 * main-looper Handler to a WebSocketConnectionHandler. connect always drops the previous client
 * first. Each posted callback checks that its client is still the current one, so events from a
 * replaced or disconnected socket are discarded. sendTextMessage drops the payload silently unless
 * the current socket is open.
 */
package com.ralvato.hlkzww.common.web.socket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * A ws:// or wss:// text connection whose callbacks arrive on the main thread. One instance can
 * connect again after a disconnect; a disconnected socket delivers nothing more, and a failed
 * attempt reports its close after a pause, so a reconnect loop does not spin.
 */
public class WebSocketConnection {

    /**
     * Milliseconds a close is held back when the socket never opened.
     */
    private static final long FAILED_CLOSE_DELAY = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The current socket, compared by identity in post to filter out stale events. It is null
     * before connect, after disconnect, and after connect has thrown.
     */
    private WebSocketClient mClient;

    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        // mClient is cleared before the new client exists, so the old socket's close, which
        // arrives later, fails the identity check and is never delivered.
        disconnect();
        try {
            mClient = new WebSocketClient(new URI(wsUri)) {
                // Set on the socket's own thread when the handshake succeeds; it decides whether
                // onClose waits FAILED_CLOSE_DELAY.
                private boolean opened;

                @Override
                public void onOpen(ServerHandshake handshake) {
                    opened = true;
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            handler.onOpen();
                        }
                    }, 0);
                }

                @Override
                public void onMessage(final String message) {
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            handler.onTextMessage(message);
                        }
                    }, 0);
                }

                @Override
                public void onClose(final int code, final String reason, boolean remote) {
                    post(this, new Runnable() {
                        @Override
                        public void run() {
                            handler.onClose(code, reason);
                        }
                    }, opened ? 0 : FAILED_CLOSE_DELAY);
                }

                // Nothing is posted from here, so the handler only hears open, text and close.
                @Override
                public void onError(Exception ex) {
                }
            };
            // Starts the handshake on the client's own thread and returns without waiting. The
            // outcome arrives later through onOpen or onClose.
            mClient.connect();
        } catch (Exception e) {
            // A failure here, such as a malformed URI, leaves no current socket and is rethrown
            // with the URI in the message.
            mClient = null;
            throw new WebSocketException("connect failed: " + wsUri, e);
        }
    }

    /**
     * Runs the callback unless its socket has since been replaced or disconnected.
     */
    private void post(final WebSocketClient client, final Runnable callback, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The identity check runs on the main thread at delivery time, so it ignores a
                // socket that was swapped out while its callback waited in the queue.
                if (client == mClient) {
                    callback.run();
                }
            }
        }, delay);
    }

    public void disconnect() {
        WebSocketClient client = mClient;
        mClient = null;
        if (client != null) {
            // The socket closes with the normal code after the field is cleared, so post filters
            // out its resulting onClose.
            client.close(CloseFrame.NORMAL);
        }
    }

    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    public void sendTextMessage(String payload) {
        if (isConnected()) {
            mClient.send(payload);
        }
    }
}
