package com.core.sdk.core;

/**
 * Work that a screen posts to run on the main thread.
 */
public abstract class UITask implements Runnable {
}
