/*
 * Both colours come from one check of the theme style, which is read from AppConfig on each call;
 * they are returned as ARGB ints.
 */
package com.pelverix.util;

import config.AppConfig;

/**
 * The title bar's colours for the current theme style: white with dark text for "wb", the
 * app's blue with white text otherwise.
 */
public class ThemeColorUtil {

    private static boolean isWhiteBar() {
        // Any other value, including the empty default, picks the blue bar.
        return "wb".equals(AppConfig.getInstance().getThemeStyle());
    }

    public static int getBarBackgroundColor() {
        return isWhiteBar() ? 0xffffffff : 0xff2f7dd8;
    }

    public static int getBarTextColor() {
        return isWhiteBar() ? 0xff222222 : 0xffffffff;
    }
}
