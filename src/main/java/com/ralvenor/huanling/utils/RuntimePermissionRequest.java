/*
 * Asks for one runtime permission and reports the answer through a single static pending callback,
 * which the activity's permission-result handler must pass on through
 * invokeOnRequestPermissionsResultCallback.
 */
package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.ralvenor.huanling.activity.BaseActivity;

public class RuntimePermissionRequest {
    private static PermissionCallback pending;

    public static void request(Activity activity, String permission, PermissionCallback callback) {
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
            return;
        }
        // Only one request is tracked: a second one before the answer replaces the first callback,
        // which then never fires.
        pending = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission},
                BaseActivity.REQUEST_CODE_PERMISSIONS_REQUEST);
    }

    public static void invokeOnRequestPermissionsResultCallback(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending;
        // Cleared before the call, so the callback may ask again; empty results, as from a
        // cancelled prompt, count as denied.
        pending = null;
        if (callback != null) {
            callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
