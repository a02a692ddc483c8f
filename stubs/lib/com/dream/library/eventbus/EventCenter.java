/* Stand-in for com.dream.library (not served): the event posted on EventBus, a code and an optional payload. */
package com.dream.library.eventbus;

public class EventCenter<T> {
    private final int eventCode;
    private T data;

    public EventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
