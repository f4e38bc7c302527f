/*
 * The Application class stores itself in a static field in onCreate, so getInstance, and the
 * preferences and database code that use it, work only after that point. A static block turns off
 * RoboGuice's annotation databases when the class loads, and getChannel reads the CHANNEL
 * meta-data from the manifest.
 */
package com.pelverix.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.core.sdk.core.BaseApplication;

import roboguice.RoboGuice;

/**
 * The application: it keeps itself as the program's context and sets up RoboGuice.
 */
public class SupperApplication extends BaseApplication {

    static {
        // Without this every injector looks for generated annotation databases, which the build
        // does not make.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    private static SupperApplication instance;

    public static SupperApplication getInstance() {
        return instance;
    }

    /** The channel this build is made for: the manifest's CHANNEL meta-data. */
    public static String getChannel() {
        try {
            ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            // getString gives null when the meta-data has no CHANNEL entry; a package that cannot
            // be found also gives null.
            return info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so code run from BaseApplication's own onCreate still sees
        // null here.
        instance = this;
    }
}
