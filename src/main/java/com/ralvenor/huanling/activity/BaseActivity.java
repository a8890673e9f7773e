/*
 * Base for screens built around a MyBridgeWebView. onCreate inflates the subclass layout and calls
 * initViews, which must assign myWebview because onPause and onResume call it without a null
 * check. Each resume pauses nothing but resumes the web view's audio and re-hides the system bars,
 * and keyboardListener toggles the bars as the soft keyboard appears and disappears. Permission
 * results with code 99 go to RuntimePermissionRequest, and isFastMultiClick filters repeated taps
 * per view.
 */
package com.ralvenor.huanling.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.ralvenor.huanling.R;
import com.ralvenor.huanling.utils.AndroidBug5497Workaround2;
import com.ralvenor.huanling.utils.RuntimePermissionRequest;
import com.ralvenor.huanling.widget.KeyboardStateObserver;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

public abstract class BaseActivity extends AppCompatActivity {
    protected MyBridgeWebView myWebview;
    protected int notch_height = 0;
    public int scrHeight = 0;
    public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the window background before the content view is set, so the window draws none
        // of its own.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());
        initViews();

    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on initViews having set myWebview; a null field fails here.
        myWebview.stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myWebview.resumeMusic();
        hideBottomUIMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS_REQUEST) {
            RuntimePermissionRequest.invokeOnRequestPermissionsResultCallback(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void hideBottomUIMenu() {
        // API 12 to 18 hides only the navigation bar; API 11 and below changes nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Records the decor view height at this moment; it stays 0 if the view has not yet
            // been laid out.
            scrHeight = v.getHeight();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // On API 19 and later the status bar is hidden too, and sticky immersive mode lets the
            // bars reappear briefly on a swipe and hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            scrHeight = decorView.getHeight();
        }

    }

    protected void showMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    protected void keyboardListener() {
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        // The bars are shown while the keyboard is up and hidden again when it
                        // closes; both cases then let the resize helper adjust the content.
                        showMenu();
                        AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }

                    @Override
                    public void onKeyboardHide() {
                        hideBottomUIMenu();
                        AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }
                });
    }

    protected boolean isFastMultiClick(View v, long interval) {
        // A null view or an interval below 1 ms never counts as a repeat and leaves the stored
        // time untouched.
        if (v == null || interval < 1) {
            return false;
        }
        Long lastClickTime = (Long) v.getTag(R.id.view_fast_multi_click);
        // Stores the current time even for a rejected click, so with interval 500 taps at 1000,
        // 1300 and 1700 ms are all repeats, each measured from the tap before it.
        v.setTag(R.id.view_fast_multi_click, System.currentTimeMillis());
        if (lastClickTime != null && (System.currentTimeMillis() - lastClickTime) < interval) {
            return true;
        }
        return false;
    }
}
