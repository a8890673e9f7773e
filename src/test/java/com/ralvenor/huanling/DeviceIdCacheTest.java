/*
 * Checks that AppLog's init writes a 36-character device id to a cache file on external storage
 * and reuses a cached value of up to 128 characters, while a blank or 129-character value is
 * replaced by a fresh 36-character id.
 */
package com.ralvenor.huanling;

import android.os.Environment;

import com.ralvenor.huanling.application.UpSdkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** The ad-report SDK's device id, kept on external storage as the app's start hands it the context. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdCacheTest {
    private final File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.snssdk.api/cache/device_id");

    private String startSdk() throws IOException {
        UpSdkData.touTiaoInit(RuntimeEnvironment.getApplication());
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * The file's folder must already exist, so this works only after startSdk has created it once.
     */
    private String startSdkOver(String cached) throws IOException {
        Files.write(file.toPath(), cached.getBytes("UTF-8"));
        return startSdk();
    }

    @Test
    public void validIdIsKeptBlankOrOverlongIsReplaced() throws IOException {
        // External storage counts as usable only when mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = startSdk();
        assertEquals(36, id.length());
        assertEquals(id, startSdk());

        // A char array starts as 128 NUL characters; replacing them gives 128 letters a.
        String longest = new String(new char[128]).replace('\0', 'a');
        assertEquals(longest, startSdkOver(longest));
        for (String invalid : new String[]{" \n", longest + "a"}) {
            String replaced = startSdkOver(invalid);
            assertNotEquals(invalid, replaced);
            assertEquals(36, replaced.length());
        }
    }
}
