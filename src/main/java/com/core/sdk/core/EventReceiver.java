/*
 * Implemented by objects registered with MessageSender; executeEvent runs on whichever thread sent
 * the event.
 */
package com.core.sdk.core;

/**
 * A screen that takes events from the message sender.
 */
public interface EventReceiver {

    void executeEvent(BaseEvent event);
}
