// Stand-in for ByteDance's AppLog ad-report SDK: the context its start was given.
package com.bytedance.applog.core;

import android.content.Context;

public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    public Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }
}
