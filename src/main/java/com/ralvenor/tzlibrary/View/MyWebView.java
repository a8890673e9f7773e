/*
 * Every navigation is logged to the listener, which must be set before the first link is followed.
 */
package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The pay view: wallet links (weixin://, alipays://, ...) open in the app that handles them. */
public class MyWebView extends WebView {
    private IMyWebViewListener listener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.LogListener("pay: " + url);
                // Returning false lets the WebView load web pages itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When no installed app handles the scheme the user is told, instead of
                // startActivity throwing.
                if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                    listener.ToastListener("未安装支付所需的应用");
                } else {
                    getContext().startActivity(intent);
                }
                // True for every non-web scheme, so the WebView never tries to load it.
                return true;
            }
        });
    }

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
    }
}
