/*
 * Adds the game view's callbacks to the log and toast ones: page actions, WeChat login, load
 * errors and progress.
 */
package com.ralvenor.tzlibrary.View;

public interface IMyBridgeWebViewListener extends IMyWebViewListener {
    void setJdData(BridgeJSType type, String str, String str1);

    void sendWxListener();

    void loadErrorListener();

    void progressListener(int newProgress);
}
