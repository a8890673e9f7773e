package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** In full screen the window is not resized for the keyboard: the content's child is, by hand. */
public class AndroidBug5497Workaround2 {
    private final View child;

    private AndroidBug5497Workaround2(Activity activity) {
        child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static AndroidBug5497Workaround2 getInstance(Activity activity) {
        return new AndroidBug5497Workaround2(activity);
    }

    public void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params.height != r.bottom) {
            params.height = r.bottom;
            child.requestLayout();
        }
    }
}
