/*
 * Saves a PNG of the current activity's window to the public Pictures folder once the storage
 * permission is granted, telling the user the outcome by toast.
 */
package com.ralvenor.huanling.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtils {

    public static void shotPermission(final Activity activity) {
        RuntimePermissionRequest.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new RuntimePermissionRequest.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // On an already granted permission this runs during shotPermission's
                            // own call.
                            shot(activity);
                        } else {
                            ToastUtils.show("没有存储权限，无法保存截图");
                        }
                    }
                });
    }

    private static void shot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Draws the window's decor view at its laid-out size into an ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A millisecond timestamp names each file, so repeated shots do not overwrite one another.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            // If the folder cannot be made, opening the stream throws and the failure toast is
            // shown.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtils.show("截图已保存到" + file.getPath());
        } catch (IOException e) {
            ToastUtils.show("截图保存失败");
        }
    }
}
