/*
 * Drives WebViewActivity through Robolectric against a local game server on a free port, checking
 * what the activity loads, shows, reports and hands to the page. Server requests come from real
 * background threads, so tests poll the server's received list while draining the main looper;
 * page calls go through the JavaScript object the game view registered.
 */
package com.ralvenor.huanling;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.*;
import android.telephony.TelephonyManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.wxapi.WXEntryActivity;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app from its start, with the game-server stand-in on a port of its own. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Properties file the server reads the offered version and download URL from; setUp writes it
     * and one test deletes it.
     */
    private File settings;
    private HttpServer server;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView webview;

    @Before
    public void setUp() throws IOException {
        settings = File.createTempFile("version", ".properties");
        offerVersion(6);
        // Port 0 lets the OS pick a free port; SERVER_URL is static, so each setUp repoints it at
        // this test's server.
        server = GameServer.start(0, settings);
        Constants.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        // received is static and outlives a test, so it is emptied to count only this test's
        // requests.
        GameServer.received.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This device id comes back as imei and uuid in the URLs the tests match.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    @After
    public void tearDown() {
        // Relies on start() having run, as each test does, so controller is set.
        controller.pause().stop().destroy();
        server.stop(0);
    }

    /**
     * Version 6, written by setUp, brings no update prompt in these tests, while 7 does.
     */
    private void offerVersion(int version) throws IOException {
        try (FileWriter out = new FileWriter(settings)) {
            out.write("andorid_version=" + version + "\nandorid_url=http://localhost/huanling.apk\n");
        }
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
    }

    private MyBridgeWebView.Bridge bridge() {
        // The object the page would reach as android; calling it from the test thread still posts,
        // so results need the looper idled.
        return (MyBridgeWebView.Bridge) shadowOf(webview).getJavascriptInterface("android");
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running every task due within millis; 0 runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about ten seconds of real time, idling between polls so
        // posted HTTP callbacks run; the last check fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static long received(String part) {
        // Copied first, since server threads may append while the stream iterates.
        return new ArrayList<>(GameServer.received).stream().filter(r -> r.contains(part)).count();
    }

    private static boolean logged(String part) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(part));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void progress(int newProgress) {
        // Fakes a load progress step, then lets 500 ms of looper time pass so delayed hides take
        // effect.
        shadowOf(webview).getWebChromeClient().onProgressChanged(webview, newProgress);
        idleFor(500);
    }

    @Test
    public void startLoadsGameAndReportsWithDeviceId() throws Exception {
        start();
        // The first permission request, made during startup, uses request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The game URL carries zero notch and bottom heights here and the device id as uuid.
        assertTrue(shadowOf(webview).getLastLoadedUrl().startsWith("https://localhost:8866/game/?platform=android&app_id=1001"
                + "&channel_id=1&notch_height=0&bottom_height=0&uuid=860000000000001&phone_model="));
        assertEquals(View.VISIBLE, visibility(R.id.window_loading));
        // The loading overlay goes away within one second of looper time.
        idleFor(1000);
        assertEquals(View.GONE, visibility(R.id.window_loading));

        // After report 715 arrives, exactly one 700 report and one info request are expected.
        waitUntil(() -> received("type=715") == 1);
        assertEquals(1L, received("/report?imei=860000000000001&app_id=1001&channel_id=1&type=700"));
        assertEquals(1L, received("/info?imei=860000000000001&app_id=1001&channel_id=1&phone_model="));
    }

    @Test
    public void newerVersionOpensDownloadOnConfirm() throws Exception {
        // Offering 7 instead of 6 makes the activity prompt for an update.
        offerVersion(7);
        start();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("游戏有新版本请确定更新！", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The dialog dismisses itself before its listener opens the download link.
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/huanling.apk", intent.getDataString());
    }

    @Test
    public void failedVersionCheckIsTriedFiveTimes() throws Exception {
        // With the settings file gone the version request fails; the test expects a network toast,
        // five version requests and five 716 reports.
        assertTrue(settings.delete());
        start();
        waitUntil(() -> "请检查网络是否正常!".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> received("type=716") == 5);
        assertEquals(5L, received("/version?"));
    }

    @Test
    public void pageReadyHandsBackLoginDataAndReports705() throws Exception {
        start();
        // Login data given before the page finishes is stored and handed back when progress
        // reaches 100.
        bridge().setJdData("actionLoginData", "{\"token\":\"t1\"}", "");
        idleFor(0);
        shadowOf(webview).getWebChromeClient().onProgressChanged(webview, 100);
        // The JSON goes in as a quoted JavaScript string, so each quote in {"token":"t1"} arrives
        // escaped as \".
        assertEquals("javascript:getLoginDataCallBack(\"{\\\"token\\\":\\\"t1\\\"}\")", shadowOf(webview).getLastLoadedUrl());
        // The splash stays up for up to 500 ms after the page is ready, then it and the progress
        // bar are gone.
        assertEquals(View.VISIBLE, visibility(R.id.web_splash));
        idleFor(500);
        assertEquals(View.GONE, visibility(R.id.web_splash));
        assertEquals(View.GONE, visibility(R.id.pb_progress));
        waitUntil(() -> received("type=705") == 1);
    }

    @Test
    public void emptyLoginDataIsNotHandedBack() {
        start();
        String game = shadowOf(webview).getLastLoadedUrl();
        // Without login data, reaching 100 loads no callback URL.
        progress(100);
        assertEquals(game, shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsPanelAndTapReloads() {
        start();
        // A load error shows the error panel and withholds the 100 progress, so the splash stays.
        shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "net::ERR_NAME_NOT_RESOLVED", "https://x/");
        assertEquals(View.VISIBLE, visibility(R.id.web_error_ll));
        progress(100);
        assertEquals(View.VISIBLE, visibility(R.id.web_splash));

        // Tapping the error text hides the panel, reloads once and clears the error, so the next
        // 100 hides the splash.
        activity.findViewById(R.id.web_error_text).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.web_error_ll));
        assertEquals(1, shadowOf(webview).getReloadInvocations());
        progress(100);
        assertEquals(View.GONE, visibility(R.id.web_splash));
    }

    @Test
    public void pageButtonsAndBackKeyNavigate() {
        start();
        shadowOf(webview).setCanGoBack(true);
        activity.findViewById(R.id.tv_page_pre).performClick();
        // With history available the back key goes back and is consumed, so together with the
        // button goBack runs twice.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadowOf(webview).getGoBackInvocations());
        activity.findViewById(R.id.tv_page_refresh).performClick();
        assertEquals(1, shadowOf(webview).getReloadInvocations());
    }

    @Test
    public void wxLoginWithoutWeChatReports744Once() throws Exception {
        start();
        // No WeChat client is installed here; two login calls give one toast and one 743 and one
        // 744 report.
        bridge().setJdData("wxLogin", "", "");
        bridge().setJdData("wxLogin", "", "");
        idleFor(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> received("type=744") == 1 && received("type=743") == 1);
    }

    private void answerFromWeChat(int errCode, String code) {
        // Builds the login response WeChat would send, serialised into a bundle with the SDK's
        // token, and sends it to this app.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        // Creating the entry activity from the sent intent lets the SDK decode it and post the
        // result to the game activity.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    @Test
    public void weChatAnswerReachesPage() throws Exception {
        start();
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "c0de");
        // A granted login passes its code to the page and logs a WeChat registration.
        assertEquals("javascript:wxLoginCallBack(\"c0de\")", shadowOf(webview).getLastLoadedUrl());
        assertTrue(logged("register method=wechat success=true"));
        // A cancelled login sends reports 725 and 726.
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        waitUntil(() -> received("type=725") == 1 && received("type=726") == 1);
    }

    @Test
    public void accountReportsReachSdkWithUserId() {
        start();
        // The user id u1 from this login is reused for the purchase that follows, while register
        // sets u2.
        bridge().setJdData("actionReport", "2", "u1");
        bridge().setJdData("actionPay", "", "6");
        bridge().setJdData("actionRegister", "", "u2");
        idleFor(0);
        assertTrue(logged("login method=account success=true user=u1"));
        assertTrue(logged("purchase amount=6 success=true user=u1"));
        assertTrue(logged("register method=account success=true user=u2"));
    }

    @Test
    public void copyPutsTextOnClipboard() {
        start();
        // The page's text lands on the primary clip unchanged.
        bridge().setJdData("actionCopy", "邀请码 8866", "");
        idleFor(0);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("邀请码 8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenShotAsksStoragePermission() {
        start();
        bridge().setJdData("actionScreenShot", "", "");
        idleFor(0);
        // Without the grant, screenshot asks with request code 99; a result of -1, denied, brings
        // the refusal toast.
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("没有存储权限，无法保存截图", ShadowToast.getTextOfLatestToast());

        // Once granted, the next call saves at once into the public Pictures folder and names the
        // file in a toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge().setJdData("actionScreenShot", "", "");
        idleFor(0);
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals("截图已保存到" + shots[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageOpensWalletLinks() {
        start();
        // Pay links open in the separate pay web view.
        bridge().setJdData("actionPayFun", "https://pay.localhost/order", "");
        idleFor(0);
        WebView pay = activity.findViewById(R.id.pay_webview);
        assertEquals("https://pay.localhost/order", shadowOf(pay).getLastLoadedUrl());
        assertFalse(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "https://pay.localhost/next"));
        // A wallet scheme with no app to handle it is kept from the WebView and turns into a
        // toast, and the link is logged.
        assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?id=1"));
        assertEquals("未安装支付所需的应用", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("pay: weixin://wap/pay?id=1"));

        ResolveInfo wallet = new ResolveInfo();
        wallet.activityInfo = new ActivityInfo();
        wallet.activityInfo.packageName = "com.tencent.mm";
        wallet.activityInfo.name = "com.tencent.mm.PayActivity";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://wap/pay?id=2"));
        // Registering an app for the link makes the view start it instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, wallet);
        assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?id=2"));
        assertEquals("weixin://wap/pay?id=2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageLogAndToastReachActivity() {
        start();
        // Page log messages are logged with a fixed prefix, and page toasts are shown as they are.
        bridge().log("level 3");
        bridge().toast("体力不足");
        idleFor(0);
        assertTrue(logged("H5调用------------------------------------------->level 3"));
        assertEquals("体力不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseStopsPageAndResumeRestartsIt() {
        start();
        // Activity pause and resume reach the web view's own onPause and onResume.
        controller.pause();
        assertTrue(shadowOf(webview).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webview).wasOnResumeCalled());
    }

    @Test
    public void keyboardShowsBarsAndResizesContent() {
        start();
        View decor = activity.getWindow().getDecorView();
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int height = decor.getHeight();
        // The keyboard takes the lower half of the screen off the visible area.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height / 2);
        // Half the display visible hides half the height, over the quarter threshold, so the
        // keyboard counts as shown: e.g. height 800 leaves bottom 400, hiding 400 > 200.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // While the keyboard is up the bars are visible and the content child shrinks to the
        // visible height.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        assertEquals(height / 2, child.getLayoutParams().height);

        // Restoring the full height hides the keyboard, turning full screen back on and restoring
        // the child's height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(height, child.getLayoutParams().height);
    }
}
