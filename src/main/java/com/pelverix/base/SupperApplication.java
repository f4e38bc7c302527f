package com.pelverix.base;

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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
