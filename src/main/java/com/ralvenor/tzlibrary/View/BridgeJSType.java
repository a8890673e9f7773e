/*
 * The action names the page may pass to setJdData; matching is by exact name.
 */
package com.ralvenor.tzlibrary.View;

public enum BridgeJSType {
    wxLogin,
    actionLogin,
    actionRegister,
    actionPay,
    actionLoginData,
    actionScreenShot,
    actionCopy,
    actionPayFun,
    actionReport
}
