/*
 * Receives a request's outcome: the raw body with its parsed JSON, or an error message.
 */
package com.ralvenor.huanling.http;

import org.json.JSONObject;

public interface HttpRequestCallback<T> {
    void onSuccess(boolean success, String jsonObject, JSONObject object);

    void onFailure(String msg);
}
