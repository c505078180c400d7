/*
 * Pairs a WebSocketMode with its JSON payload, so one event type can carry every kind of socket
 * message; both fields are private, set only in the constructor, and have getters but no setters.
 */
package com.ralvato.hlkzww.modular.grabdoll.event;

import org.json.JSONObject;

public class WebSocketEvent {
    private WebSocketMode mMode;
    private JSONObject mJsonObject;

    public WebSocketEvent(WebSocketMode mode, JSONObject jsonObject) {
        mMode = mode;
        mJsonObject = jsonObject;
    }

    public WebSocketMode getMode() {
        return mMode;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }
}
