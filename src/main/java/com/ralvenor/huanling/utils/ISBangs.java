/*
 * Reads the system status bar height in pixels, 0 when the platform has no such dimension, and
 * converts pixels to dp rounded to nearest: 75 px at density 3 gives 25.
 */
package com.ralvenor.huanling.utils;

import android.content.Context;

public class ISBangs {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
