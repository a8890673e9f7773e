/*
 * Runs the launcher activity against a local game server on port 8866, the port
 * Constants.SERVER_URL names, lets about three seconds of real time pass while draining the main
 * looper, then prints the URL the game view loaded and whether the device id file exists.
 */
package com.ralvenor.huanling;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game-server stand-in and the app, granting what it asks, and prints its log: {@code mvn -q test -Dtest=StartApp}. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = GameServer.start(8866, new File("stubs/gameserver/version.properties"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // The launcher activity is found from the manifest, so the run follows whatever class it
        // names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();

        // Assumes create() asked for a permission; with none, asked is null and the next line
        // throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A zeroed int array means every permission granted, since PERMISSION_GRANTED is 0.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        controller.start().postCreate(null).resume().visible();

        // Sleeping lets the HTTP threads finish; idling then runs the callbacks they posted to the
        // main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("web view loaded: " + shadowOf((WebView) controller.get().findViewById(R.id.webview)).getLastLoadedUrl());
        File deviceId = new File(Environment.getExternalStorageDirectory(), "Android/data/com.snssdk.api/cache/device_id");
        System.out.println("ad-report SDK device id file: " + deviceId + (deviceId.isFile() ? "" : " (missing)"));
        server.stop(0);
    }
}
