/*
 * Keeps one MessageSender for the whole process; it is static, so every caller shares the same
 * sender for the life of the process.
 */
package com.core.sdk.core;

import android.app.Application;

/**
 * The core SDK's application: it owns the message sender that carries events between screens.
 */
public class BaseApplication extends Application {

    private static final MessageSender defaultMessageSender = new MessageSender();

    public static MessageSender getDefaultMessageSender() {
        return defaultMessageSender;
    }
}
