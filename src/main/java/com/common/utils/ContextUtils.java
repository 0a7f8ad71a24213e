package com.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the process-wide application context; null until onCreate.
 */
public class ContextUtils extends Application {

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
