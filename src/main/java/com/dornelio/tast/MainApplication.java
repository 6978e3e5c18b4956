package com.dornelio.tast;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps its context for code without one, such as the sensors' value scaling.
 */
public class MainApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
