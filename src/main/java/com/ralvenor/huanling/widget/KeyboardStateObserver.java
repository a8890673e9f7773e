/*
 * Watches the content view's layouts and calls the listener only on a change of keyboard state,
 * keeping the last state reported.
 */
package com.ralvenor.huanling.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides: it is taken as shown while more than a quarter of
 * the window's height is hidden below the visible area.
 */
public class KeyboardStateObserver {
    private final View content;
    private OnKeyboardVisibilityListener listener;
    /**
     * Starts false, so a first layout with the keyboard hidden reports nothing.
     */
    private boolean keyboardShown;

    private KeyboardStateObserver(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int height = content.getRootView().getHeight();
                // Example: root height 2000 and visible bottom 1200 hide 800, more than 500, so
                // shown; a bottom of 1900 hides 100, so hidden.
                boolean shown = height - r.bottom > height / 4;
                // The state is stored only when a listener is set, so a change seen before
                // setKeyboardVisibilityListener is reported at the next layout after it.
                if (shown != keyboardShown && listener != null) {
                    keyboardShown = shown;
                    if (shown) {
                        listener.onKeyboardShow();
                    } else {
                        listener.onKeyboardHide();
                    }
                }
            }
        });
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
