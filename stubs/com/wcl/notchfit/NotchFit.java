// Stand-in for the NotchFit library: reads the display cutout from the window's insets.
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.core.OnNotchCallBack;

public final class NotchFit {

    /** Calls back once, when the activity's window is attached; the notch height is the cutout's top inset. */
    public static void fit(Activity activity, final OnNotchCallBack callBack) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null || Build.VERSION.SDK_INT < 28 ? null : insets.getDisplayCutout();
                callBack.onNotchReady(new NotchProperty(cutout != null, cutout == null ? 0 : cutout.getSafeInsetTop()));
            }
        });
    }
}
