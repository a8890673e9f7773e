// Stand-in for ByteDance's AppLog ad-report SDK: keeps the ids it is given and logs each report; sends nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.core.AppContextHolder;
import com.bytedance.applog.storage.DeviceIdStore;

public final class AppLog {
    private static String deviceId;
    private static String imei;
    private static String userUniqueId;

    public static void init(Context context, String appId, String channel) {
        AppContextHolder.getInstance().context = context.getApplicationContext();
        deviceId = new DeviceIdStore().getDeviceId();
        Log.i("AppLog", "init app_id=" + appId + " channel=" + channel + " device_id=" + deviceId);
    }

    public static void setImei(String imei) {
        AppLog.imei = imei;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    static void onEvent(String event, String params) {
        Log.i("AppLog", event + " " + params + " user=" + userUniqueId + " device_id=" + deviceId + " imei=" + imei);
    }
}
