/*
 * A notice for the game room, posted on EventBus: its type and a text, e.g. the room's user count.
 */
package com.ralvato.hlkzww.modular.grabdoll.event;

public class NoticeMessageEvent {

    public enum EventType {
        ROOM_USER_COUNT
    }

    private final EventType eventType;
    private final String message;

    public NoticeMessageEvent(EventType eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }
}
