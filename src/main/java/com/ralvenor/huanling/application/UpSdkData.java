/*
 * Forwards app events to the AppLog reporting SDK: init with the fixed app and channel ids, then
 * the device id, then register, login and purchase events, each tagged with the user id passed in.
 */
package com.ralvenor.huanling.application;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;

public class UpSdkData {

    public static void touTiaoInit(Context context) {
        AppLog.init(context, Constants.APP_ID, Constants.CHANNEL_ID);
    }

    public static void upSdkInit(Context context, String imei) {
        AppLog.setImei(imei);
    }

    public static void onRegister(String userId) {
        AppLog.setUserUniqueID(userId);
        GameReportHelper.onEventRegister("account", true);
    }

    public static void onLogin(String userId) {
        AppLog.setUserUniqueID(userId);
        GameReportHelper.onEventLogin("account", true);
    }

    /**
     * The amount string is passed through unchanged.
     */
    public static void onPay(String userId, String amount) {
        AppLog.setUserUniqueID(userId);
        GameReportHelper.onEventPurchase(amount, true);
    }
}
