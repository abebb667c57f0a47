/*
 * Application subclass that stores itself in a static field when created, so code without a
 * Context can reach it through getInstance.
 */
package org.veldetix.android.common.context;

import android.app.Application;

/**
 * 全局Application
 */
public class GlobalContext extends Application {

    private static GlobalContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GlobalContext getInstance() {
        return instance;
    }
}
