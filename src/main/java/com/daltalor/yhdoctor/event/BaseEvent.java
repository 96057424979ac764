/*
 * Event object posted on EventBus, holding an integer event code and optional data; the
 * one-argument constructor leaves data null.
 */
package com.daltalor.yhdoctor.event;

/**
 * EventBus 事件：事件码（见 API.Event）和可选数据
 */
public class BaseEvent {

    private int eventCode;
    private Object data;

    public BaseEvent(int eventCode) {
        this(eventCode, null);
    }

    public BaseEvent(int eventCode, Object data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public Object getData() {
        return data;
    }
}
