/* Stand-in for com.dream.library (the app's outside base library, not served): the Application base that keeps the instance. */
package com.dream.library.base;

import android.app.Application;

public class BaseLibApplication extends Application {
    private static BaseLibApplication instance;

    public static BaseLibApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
