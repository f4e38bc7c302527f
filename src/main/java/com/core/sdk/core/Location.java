/*
 * Names an event endpoint by class name, which MessageSender compares to route events.
 */
package com.core.sdk.core;

/**
 * Where an event comes from or goes to: a screen's class name, or {@link #any} for every screen.
 */
public class Location {

    public static final Location any = new Location("*");

    private final String className;

    public Location(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** True when an event sent to this location reaches a receiver at the given one. */
    public boolean reaches(Location receiver) {
        // any is matched by identity, so new Location("*") is an ordinary name that only reaches
        // receivers registered under "*".
        return this == any || className.equals(receiver.className);
    }
}
