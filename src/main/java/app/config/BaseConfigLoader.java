/*
 * Builds the query text "pkg=<package name>&ver=<version name>" sent with book requests.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The parameters every book request carries: the app's package and version.
 */
public class BaseConfigLoader {

    public static String getCommonParams(Context context) {
        // If the package info can't be found, the text still builds, with nothing after "ver=".
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "pkg=" + context.getPackageName() + "&ver=" + version;
    }
}
