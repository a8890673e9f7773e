// Stand-in for ByteDance's AppLog ad-report SDK: its device id, shared on external storage through ExternalCacheStore.
package com.bytedance.applog.storage;

import org.json.JSONObject;

import java.util.UUID;

public final class DeviceIdStore extends ExternalCacheStore {
    private String deviceId;

    public DeviceIdStore() {
        super(true, true, true);
    }

    @Override
    protected boolean parseJson(JSONObject jSONObject) {
        deviceId = jSONObject.optString("device_id");
        return CacheValueChecker.isValid(deviceId);
    }

    public String getDeviceId() {
        deviceId = readCache("device_id", UUID.randomUUID().toString());
        return deviceId;
    }
}
