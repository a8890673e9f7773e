// Stand-in for ByteDance's AppLog ad-report SDK: logs an error it met.
package com.bytedance.applog.util;

import android.util.Log;

public final class ThrowableLogger {

    public static void log(Throwable t) {
        Log.w("AppLog", t);
    }
}
