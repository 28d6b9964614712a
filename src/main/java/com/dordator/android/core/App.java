/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach it; app() returns null until onCreate has run.
 */
package com.dordator.android.core;

import android.app.Application;

/**
 * 应用的 Application 基类：保存实例，提供 Activity 管理。
 */
public class App extends Application {

    private static App app;

    public static App app() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public AppManager getAppManager() {
        return AppManager.getAppManager();
    }
}
