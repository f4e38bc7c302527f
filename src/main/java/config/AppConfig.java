/*
 * One eager instance reads the "app_config" preferences on each call, so a newly written value
 * takes effect on the next read with no restart.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelverix.base.SupperApplication;

/**
 * The app's settings, kept in SharedPreferences: the theme style and the bookshop server that
 * every API client talks to.
 */
public class AppConfig {

    public static final String PREFS = "app_config";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_THEME_STYLE = "theme_style";
    /**
     * Used when no server URL has been saved.
     */
    public static final String DEFAULT_SERVER_URL = "https://api.bookshop.example";

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SupperApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getThemeStyle() {
        // The empty default means no style is set, which ThemeColorUtil treats as the blue bar.
        return prefs().getString(KEY_THEME_STYLE, "");
    }

    /** The bookshop server's base URL, without a trailing slash. */
    public String getServerUrl() {
        // BaseService and AppUrlProvider append their paths straight after this value.
        return prefs().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }
}
