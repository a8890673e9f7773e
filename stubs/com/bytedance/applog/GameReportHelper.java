// Stand-in for ByteDance's AppLog ad-report SDK: the game reports, logged through AppLog.
package com.bytedance.applog;

public final class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.onEvent("register", "method=" + method + " success=" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.onEvent("login", "method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String amount, boolean success) {
        AppLog.onEvent("purchase", "amount=" + amount + " success=" + success);
    }
}
