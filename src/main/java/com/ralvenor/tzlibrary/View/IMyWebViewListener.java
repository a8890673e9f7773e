/*
 * Log and toast callbacks that both web views send to their host.
 */
package com.ralvenor.tzlibrary.View;

public interface IMyWebViewListener {
    void LogListener(String msg);

    void ToastListener(String msg);
}
