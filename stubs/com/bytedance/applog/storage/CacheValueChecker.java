// Stand-in for ByteDance's AppLog ad-report SDK: a cached value worth keeping is not blank.
package com.bytedance.applog.storage;

public final class CacheValueChecker {

    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }
}
