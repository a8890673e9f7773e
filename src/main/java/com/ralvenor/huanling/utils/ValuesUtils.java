/*
 * Runs a task on the main thread after the given delay in milliseconds.
 */
package com.ralvenor.huanling.utils;

import android.os.Handler;
import android.os.Looper;

public class ValuesUtils {

    public static void postTaskDelay(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
