/*
 * Routes BaseEvents to registered EventReceivers. A receiver registers once with the location it
 * listens at, and each sendEvent delivers to every receiver whose location the event's target
 * reaches, in registration order and on the caller's thread.
 */
package com.core.sdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands each event to the receivers registered at the location it is sent to (all of them for
 * {@link Location#any}), on the sending thread.
 */
public class MessageSender {

    /**
     * Keyed by receiver, so registering again replaces its location; LinkedHashMap keeps delivery
     * in registration order.
     */
    private final Map<EventReceiver, Location> receivers = new LinkedHashMap<>();

    public synchronized void register(EventReceiver receiver, Location location) {
        receivers.put(receiver, location);
    }

    public synchronized void unregister(EventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void sendEvent(BaseEvent event) {
        Map<EventReceiver, Location> targets;
        synchronized (this) {
            // The copy is taken under the lock so receivers can register or unregister during
            // delivery without ConcurrentModificationException, and no lock is held while they
            // run; a receiver removed mid-send may still get this event.
            targets = new LinkedHashMap<>(receivers);
        }
        for (Map.Entry<EventReceiver, Location> entry : targets.entrySet()) {
            if (event.getTo() == null || event.getTo().reaches(entry.getValue())) {
                entry.getKey().executeEvent(event);
            }
        }
    }
}
