/*
 * Builds GET URLs on Constants.SERVER_URL from a path, the device id, the fixed app and channel
 * ids and extra name/value pairs, fetches each on a new thread and parses the body as JSON. The
 * callback then gets the body and object, or an error message when the connection, status, read or
 * parse fails.
 */
package com.ralvenor.huanling.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.utils.SystemUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Requests to the game's server, off the main thread; a callback is answered on the main thread. */
public class HttpRequestFactory {

    /**
     * Sends a report event code, e.g. type 700 gives
     * /report?imei=…&app_id=1001&channel_id=1&type=700.
     */
    public static void updateReq(String imei, int type, HttpRequestCallback cb) {
        request("report", imei, cb, "type", String.valueOf(type));
    }

    public static void updateInfo(String imei, HttpRequestCallback cb) {
        request("info", imei, cb, "phone_model", SystemUtil.getSystemModel(),
                "sys_ver", SystemUtil.getSystemVersion(), "app_ver", SystemUtil.getAppVersionName());
    }

    public static void getVersion(String imei, HttpRequestCallback<JsonObject> cb) {
        request("version", imei, cb);
    }

    private static void request(String path, String imei, final HttpRequestCallback cb, String... params) {
        Uri.Builder builder = Uri.parse(Constants.SERVER_URL).buildUpon().appendPath(path)
                .appendQueryParameter("imei", imei)
                .appendQueryParameter("app_id", Constants.APP_ID)
                .appendQueryParameter("channel_id", Constants.CHANNEL_ID);
        // params are read as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // here, on the caller's thread.
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        final String url = builder.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                JSONObject object = null;
                String error = null;
                try {
                    // An error status throws here, as does a body that is not JSON.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // The \A delimiter makes next() return the whole stream as one token; an empty
                    // body throws NoSuchElementException, which the catch turns into a failure.
                    body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    conn.disconnect();
                    object = new JSONObject(body);
                } catch (Exception e) {
                    error = "网络请求失败: " + e.getMessage();
                }
                // With a null callback the request still goes out and its result is dropped.
                if (cb != null) {
                    answer(cb, body, object, error);
                }
            }
        }).start();
    }

    private static void answer(final HttpRequestCallback cb, final String body, final JSONObject object, final String error) {
        // Posts to the main looper, so the callback may touch views; a null error is the only
        // success signal.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    cb.onSuccess(true, body, object);
                } else {
                    cb.onFailure(error);
                }
            }
        });
    }
}
