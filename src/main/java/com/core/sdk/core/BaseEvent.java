/*
 * Carries an event code and its target location for MessageSender's routing.
 */
package com.core.sdk.core;

/**
 * An event that the message sender hands to the screens registered at its target location.
 */
public class BaseEvent {

    private final int what;
    /**
     * A null target makes MessageSender hand the event to every registered receiver, just as
     * Location.any does.
     */
    private final Location to;

    public BaseEvent(int what, Location from, Location to, Object data) {
        this.what = what;
        this.to = to;
    }

    public int getWhat() {
        return what;
    }

    public Location getTo() {
        return to;
    }
}
