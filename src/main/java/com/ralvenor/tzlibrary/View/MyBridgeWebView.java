/*
 * Forwards page calls and load events to one listener, which must be set before the page loads or
 * calls in. errorStatus links the two clients: once a load error is seen, a progress of 100 is
 * withheld until the host clears it through setErrorStatus, so the host keeps its loading screen
 * up.
 */
package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The game's view; the page calls the JavaScript object "android", answered on the main thread. */
public class MyBridgeWebView extends WebView {
    private IMyBridgeWebViewListener iMyBridgeWebViewListener;
    private boolean errorStatus;

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Exposed to the page as window.android, e.g. android.setJdData('actionCopy', text, '').
        addJavascriptInterface(new Bridge(), "android");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A failed page is not reported as ready.
                if (newProgress < 100 || !errorStatus) {
                    iMyBridgeWebViewListener.progressListener(newProgress);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stays true across later loads until the host resets it.
                errorStatus = true;
                iMyBridgeWebViewListener.loadErrorListener();
            }
        });
    }

    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener iMyBridgeWebViewListener) {
        this.iMyBridgeWebViewListener = iMyBridgeWebViewListener;
    }

    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
    }

    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, not just this one;
     * resumeMusic undoes both.
     */
    public void stopMusic() {
        onPause();
        pauseTimers();
    }

    public void resumeMusic() {
        onResume();
        resumeTimers();
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so each one posts to this
     * view's UI thread before touching the listener.
     */
    public class Bridge {

        @JavascriptInterface
        public void setJdData(final String type, final String str, final String str1) {
            post(new Runnable() {
                @Override
                public void run() {
                    // An unknown type matches nothing and is dropped; enum names are unique, so at
                    // most one call is made.
                    for (BridgeJSType t : BridgeJSType.values()) {
                        if (t.name().equals(type)) {
                            iMyBridgeWebViewListener.setJdData(t, str, str1);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void wxLogin() {
            post(new Runnable() {
                @Override
                public void run() {
                    iMyBridgeWebViewListener.sendWxListener();
                }
            });
        }

        @JavascriptInterface
        public void log(final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    iMyBridgeWebViewListener.LogListener(msg);
                }
            });
        }

        @JavascriptInterface
        public void toast(final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    iMyBridgeWebViewListener.ToastListener(msg);
                }
            });
        }
    }
}
