// Stand-in for the orhanobut Logger library: only the call the app makes, written through android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    public static void i(String message) {
        Log.i("PRETTY_LOGGER", message);
    }
}
