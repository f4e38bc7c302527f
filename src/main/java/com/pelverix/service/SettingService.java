package com.pelverix.service;

/**
 * The app's settings and the events they send.
 */
public class SettingService {

    public static final int EVENT_THEME_CHANGED = 1001;
}
