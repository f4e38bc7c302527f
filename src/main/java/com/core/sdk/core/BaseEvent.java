package com.core.sdk.core;

/**
 * An event that the message sender hands to the screens registered at its target location.
 */
public class BaseEvent {

    private final int what;
    private final Location from;
    private final Location to;
    private final Object data;

    public BaseEvent(int what, Location from, Location to, Object data) {
        this.what = what;
        this.from = from;
        this.to = to;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public Object getData() {
        return data;
    }
}
