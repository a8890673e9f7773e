/*
 * Reports the app version fixed at build time and the device model and Android release string, as
 * sent with the server's info request.
 */
package com.ralvenor.huanling.utils;

import android.os.Build;

import com.ralvenor.huanling.BuildConfig;

public class SystemUtil {

    public static int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
