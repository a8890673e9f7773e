/*
 * Keeps the running application in a static field from onCreate on, so code without a context can
 * reach it; getInstance returns null before then.
 */
package com.ralvenor.huanling.application;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    // The activity on screen, for dialogs.
    public static Context curContext;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
