/*
 * Hosts the game's H5 page in a bridge web view, plus a second web view that only loads payment
 * URLs sent from the page. onCreate registers for EventBus, requests phone-state and storage
 * permissions, reads the device ID, starts the reporting SDKs and the version check, then builds
 * and loads the game URL, waiting first for a notch measurement on Android O and later. The page
 * reaches the activity through setJdData and the listener methods for login, reporting, clipboard,
 * screenshot and payment actions, and the activity answers by running javascript: callbacks in the
 * page. The static imei field starts as an empty string and is shared by every HTTP report and by
 * the URL query.
 */
package com.ralvenor.huanling.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bytedance.applog.GameReportHelper;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.EventBusEvent;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.application.UpSdkData;
import com.ralvenor.huanling.dialog.AlertDialog;
import com.ralvenor.huanling.http.HttpRequestCallback;
import com.ralvenor.huanling.http.HttpRequestFactory;
import com.ralvenor.huanling.utils.ISBangs;
import com.ralvenor.huanling.utils.Preferences;
import com.ralvenor.huanling.utils.ScreenShotUtils;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.huanling.utils.ToastUtils;
import com.ralvenor.huanling.utils.ValuesUtils;
import com.ralvenor.tzlibrary.View.BridgeJSType;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ralvenor.tzlibrary.View.MyWebView;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements  IMyBridgeWebViewListener, IMyWebViewListener {

    private IWXAPI api;
    private String userId;
    private MyWebView payWebview;
    private ProgressBar pb_progress;
    private FrameLayout webSplash;
    private LinearLayout errorShow;
    public static String imei = "";
    private int requestNum =0;

    @Override
    public int getLayoutId() {
        // Creating and registering the WeChat API while the layout id is fetched makes api ready
        // before any view is bound, so sendWx can use it.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID,false);
        api.registerApp(Constants.WX_APP_ID);

        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        // Publishes this activity as the application's current context through a static field.
        MyApplication.curContext = this;
        webSplash = findViewById(R.id.web_splash);
        payWebview = findViewById(R.id.pay_webview);
        myWebview =  findViewById(R.id.webview);
        pb_progress =  findViewById(R.id.pb_progress);
        errorShow  =  findViewById(R.id.web_error_ll);
        // INVISIBLE keeps the error panel's space in the layout; loadErrorListener makes it
        // visible again.
        errorShow.setVisibility(View.INVISIBLE);
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        // JavaScript is needed in both views because the page is driven by javascript: URLs from
        // toJsSaveLogin and onMessage.
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view's error flag is cleared before the reload, and the splash and
                // progress bar come back until progressListener sees 100.
                myWebview.setErrorStatus(false);
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                pb_progress.setVisibility(View.VISIBLE);
                myWebview.reload();
            }
        });

        findViewById(R.id.tv_page_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myWebview.canGoBack()) {
                    myWebview.goBack();
                }
            }
        });


        findViewById(R.id.tv_page_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myWebview.canGoForward()) {
                    myWebview.goForward();
                }
            }
        });

        findViewById(R.id.tv_page_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pb_progress.setVisibility(View.VISIBLE);
                myWebview.reload();
            }
        });

        // Hides the loading overlay after one second, whatever the page's progress is by then.
        ValuesUtils.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.window_loading).setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by the unregister in onDestroy; onMessage receives events only between the two
        // calls.
        EventBus.getDefault().register(this);

        String[] reqPermissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Request code 1 is the value onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, reqPermissions, 1);

        // Runs before the user answers the permission prompt; without READ_PHONE_STATE it only
        // starts the version check, and it is called again from onRequestPermissionsResult once
        // permission is granted.
        initSdks();
        keyboardListener();
        // Below Android O no notch is measured, so notch_height is 0 and the URL loads at once;
        // otherwise loading waits for the NotchFit callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notch_height = 0;
            loadWebUrl();
        } else {
            NotchFit.fit(this, new OnNotchCallBack() {
                @Override
                public void onNotchReady(NotchProperty notchProperty) {
                    if (notchProperty.isNotchEnable()) {
                        notch_height = notchProperty.getNotchHeight();
                        int status_height = ISBangs.getStatusBarHeight(getApplicationContext());
                        // The notch height and status bar height are summed in pixels before
                        // conversion, for example 80 + 60 = 140 px passed to px2dip.
                        notch_height = ISBangs.px2dip(getApplicationContext(), (notch_height + status_height));
                    } else {
                        //不支持高度是0
                        notch_height = 0;
                    }
                    //设置全面屏下webVIew的偏移
                    loadWebUrl();

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends report 700, the info upload and the version query in that order, all with whatever
     * imei holds at that moment.
     */
    private void checkVersion() {
        updateReq(700);
        updateInfo();
        getVersion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which is READ_PHONE_STATE, the first permission
        // requested; the empty-imei test keeps a device ID that was already read from being read
        // again.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && TextUtils.isEmpty(imei)) {
            initSdks();
        }
    }

    private void initSdks() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without the permission, checkVersion still runs with the current imei, and neither SDK
        // is initialized.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Logger.i("getDeviceId权限拒绝");
            checkVersion();
            return;
        }
        // getDeviceId can return null; the TextUtils.isEmpty checks elsewhere treat null the same
        // as empty.
        imei = tm.getDeviceId();
        checkVersion();

        Logger.i("imei-->" + imei);
        UpSdkData.touTiaoInit(this);
        UpSdkData.upSdkInit(this,imei);
    }

    /**
     * 实现按键的监听事件、按下推出键之后的跳转back事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first; the default activity handling runs only
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebview.canGoBack()) {
            myWebview.goBack();//H5页面后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendWx() {
        // Report 743 goes out on every attempt, and 744 is sent as well when the client is
        // missing.
        updateReq(743);
        if (!api.isWXAppInstalled()) {
            updateReq(744);

            ToastUtils.show("您的设备未安装微信客户端");

        } else {
            // The response is not handled here; onMessage case 1 is what hands a result code to
            // the page's wxLoginCallBack.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    @Override
    public void sendWxListener() {
        sendWx();
    }

    @Override
    public void loadErrorListener() {
        errorShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void progressListener(int newProgress) {
        // Progress is scaled 0 to 100, so the value given by the web view is shown directly.
        pb_progress.setMax(100);
        pb_progress.setProgress(newProgress);
        if (newProgress == 100) {
            // On the first run the splash stays 500 ms longer and the first-run flag is cleared
            // inside that delayed task; loadWebUrl reads the same flag, so the ping check runs
            // only on launches before a first page has finished.
            if (Preferences.getPrefer().getBoolean("APP_IS_FIRSRT", true)) {
                ValuesUtils.postTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        hideBottomUIMenu();
                        webSplash.setVisibility(View.GONE);
                        pb_progress.setVisibility(View.GONE);
                        Preferences.getPrefer().putBoolean("APP_IS_FIRSRT", false);
                    }
                }, 500);
            } else {
                webSplash.setVisibility(View.GONE);
                pb_progress.setVisibility(View.GONE);
            }
            // Runs on every load that reaches 100, including reloads and navigations, so cached
            // login data and report 705 can be sent many times.
            toJsSaveLogin();
            updateReq(705);
        }
    }

    @Override
    public void setJdData(BridgeJSType type, String str, String str1){
        switch (type){
            case wxLogin:
                // sendWx is skipped whenever isFastMultiClick returns true for a 1500 ms window on
                // myWebview.
                if(!isFastMultiClick(myWebview,1500)){
                    sendWx();
                }

                break;
            case actionLogin://登录上报
                UpSdkData.onLogin(str1);
                // Remembered so later pay reports carry the user; before any login it is null.
                userId = str1;
                break;
            case actionRegister://注册上报
                UpSdkData.onRegister(str1);
                break;
            case actionPay://支付上报
                UpSdkData.onPay(userId,str1);
                break;
            case actionLoginData://缓存登录数据

                // Stored as the raw string the page sent; toJsSaveLogin reads it back after each
                // finished load.
                Preferences.getPrefer().putString("LOGIN_DATA", str);

                break;
            case actionScreenShot://请求截屏权限
                ScreenShotUtils.shotPermission(this);
                break;
            case actionCopy://复制文本到粘贴版
                saveDataToClip(str);
                break;
            case actionPayFun:
                // The payment view loads whatever URL string the page passes.
                payWebview.loadUrl(str);
                break;
            case actionReport://上报
                // Codes "1", "2" and "3" repeat the register, login and pay actions above; any
                // other value sends nothing.
                if(str.equals("1")){
                    //注册上报
                    Logger.i("上报注册");
                    UpSdkData.onRegister(str1);
                }else if (str.equals("2")){
                    //登录上报
                    Logger.i("上报登录");
                    userId = str1;
                    UpSdkData.onLogin(str1);
                }else if (str.equals("3")){
                    //支付上报
                    Logger.i("上报支付");
                    UpSdkData.onPay(userId,str1);
                }
                break;
        }
    }

    /***
     *
     * 保存文本到粘贴板
     * @param clip
     *
     */
    protected void saveDataToClip(String clip) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        //创建并设置剪切板为纯文本类型
        ClipData clipData = ClipData.newPlainText("Label", clip);
        // The fixed label "Label" is only a description; pasting yields just the text.
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusEvent event) {

        // Events 2 to 4 only send reports, and any other what value is ignored.
        switch (event.what) {
            case 1:
                GameReportHelper.onEventRegister("wechat",true);
                hideBottomUIMenu();
                updateReq(725);
                // A null obj becomes the text "null" through String.valueOf, and the page receives
                // the quoted string "null".
                String resultCode = (String) event.obj;
                myWebview.loadUrl("javascript:wxLoginCallBack(" + toJsString(String.valueOf(resultCode)) + ")");
                break;
            case 2:
                updateReq(726);
                break;
            case 3:
                updateReq(727);
                break;
            case 4:
                updateReq(728);
                break;
        }
    }

    public void toJsSaveLogin() {
        // The empty default means nothing is pushed to the page when no login data was ever
        // cached.
        String loginData = Preferences.getPrefer().getString("LOGIN_DATA", "");
        if (!TextUtils.isEmpty(loginData)) {
            myWebview.loadUrl("javascript:getLoginDataCallBack(" + toJsString(loginData) + ")");
        }
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void updateReq(int type) {
        // The null callback means the server's reply is ignored.
        HttpRequestFactory.updateReq(imei, type, null);

    }

    private void updateInfo() {
        HttpRequestFactory.updateInfo(imei, null);
    }

    private  void getVersion(){
        HttpRequestFactory.getVersion(imei, new HttpRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(boolean success, String jsonObject, JSONObject object) {
                // The key spelling must match the server's field; a missing key gives 0, so no
                // update dialog is shown.
                int code = object.optInt("andorid_version");
                if (SystemUtil.getAppVersionCode() < code) {
                    new AlertDialog("游戏有新版本请确定更新！")
                            .setOnDialogListener(new AlertDialog.OnDialogListener() {
                                @Override
                                public void onListener(boolean confirm) {
                                    if (confirm) {
                                        // The update link is handed to whatever app handles
                                        // ACTION_VIEW for that URI.
                                        Uri    uri   = Uri.parse(object.optString("andorid_url"));
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .show();

                }else{
                    updateReq(715);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
                updateReq(716);
                // requestNum is never reset and retries happen immediately with no delay. Failures
                // 1 to 4 each retry, and the fifth stops with a toast, so one run of checkVersion
                // makes at most five requests; a second run shares the same counter.
                requestNum++;
                if(requestNum<5){
                    getVersion();
                }else{
                    ToastUtils.show("请检查网络是否正常!");
                }
            }
        });
    }

    private void loadWebUrl() {
        String uri =Constants.WEB_GAME_URL;
        // On a first run the host is pinged three times and waitFor blocks until ping exits. Exit
        // status 0 keeps https and stores HTTP=true; any other status switches to http and stores
        // false. If the ping throws, neither uri nor HTTP is touched, so this load keeps https but
        // later launches read the false default and use http.
        if (Preferences.getPrefer().getBoolean("APP_IS_FIRSRT", true)) {
            try {
                Process p = Runtime.getRuntime().exec("ping -c 3 " + Uri.parse(uri).getHost());
                int status = p.waitFor();
                if (status == 0) {
                    Preferences.getPrefer().putBoolean("HTTP", true);
                } else {
                    uri = uri.replace("https:", "http:");
                    Preferences.getPrefer().putBoolean("HTTP", false);
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            if (!Preferences.getPrefer().getBoolean("HTTP", false)) {
                uri = uri.replace("https:", "http:");
            }
        }
        // For example, with no notch and an empty imei the query gets notch_height=0,
        // bottom_height=0 and no uuid parameter; bottom_height is always 0.
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app_id",Constants.APP_ID);
        builder.appendQueryParameter("channel_id",Constants.CHANNEL_ID);
        builder.appendQueryParameter("notch_height",String.valueOf(notch_height));
        builder.appendQueryParameter("bottom_height","0");
        if (!TextUtils.isEmpty(imei)) {
            builder.appendQueryParameter("uuid", imei);
        }
        builder.appendQueryParameter("phone_model",SystemUtil.getSystemModel());
        builder.appendQueryParameter("sys_ver",SystemUtil.getSystemVersion());

        uri = builder.toString();
        Logger.i("loadWebUrl--"+uri);

        // The splash and progress bar stay visible until progressListener reports 100.
        webSplash.setVisibility(View.VISIBLE);
        pb_progress.setVisibility(View.VISIBLE);
        myWebview.loadUrl(uri);

        // Logs the app's version name under the tag TZ.
        Log.i("TZ",SystemUtil.getAppVersionName());
    }

    @Override
    public void LogListener(String msg) {
        // Messages the H5 page sends through the bridge are written to the logger with a fixed
        // prefix.
        Logger.i("H5调用------------------------------------------->"+msg);
    }

    @Override
    public void ToastListener(String msg) {
        // Shows text supplied by the page as a toast without changing it.
        ToastUtils.show(msg);
    }
}
