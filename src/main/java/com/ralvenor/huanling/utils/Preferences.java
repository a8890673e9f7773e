/*
 * Wraps the app's private preferences file huanling, needing MyApplication's onCreate to have run;
 * each getPrefer builds a new wrapper on the same file, and puts use apply, which updates memory
 * at once and disk later.
 */
package com.ralvenor.huanling.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenor.huanling.application.MyApplication;

public class Preferences {
    private final SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("huanling", Context.MODE_PRIVATE);

    public static Preferences getPrefer() {
        return new Preferences();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
