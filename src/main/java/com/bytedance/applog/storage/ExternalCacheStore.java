/*
 * Reads a short string value shared through a file on external storage, falling back to and
 * persisting a caller-supplied default when the stored value is absent, too long or rejected by
 * CacheValueChecker. The file is held under an exclusive channel lock while it is read and
 * possibly rewritten. I/O failures return the default, except on API 23 and later without read
 * permission, where they become a SecurityException. Subclasses supply JSON parsing through
 * parseJson.
 */
package com.bytedance.applog.storage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import com.bytedance.applog.core.AppContextHolder;
import com.bytedance.applog.util.ThrowableLogger;

import org.json.JSONException;
import org.json.JSONObject;

abstract class ExternalCacheStore {
    /**
     * Only set by the shown constructors; enabled keeps the Java default of false.
     */
    boolean enabled;
    boolean persistent;
    boolean readable;
    boolean writable;

    /**
     * Implemented by subclasses; the shown code never calls it.
     */
    protected abstract boolean parseJson(JSONObject json) throws JSONException;

    ExternalCacheStore(boolean writable, boolean readable) {
        this.writable = writable;
        this.readable = readable;
        // Without the third argument, the store is not persistent.
        this.persistent = false;
    }

    ExternalCacheStore(boolean writable, boolean readable, boolean persistent) {
        this.writable = writable;
        this.readable = readable;
        this.persistent = persistent;
    }

    /**
     * Returns the value cached under the given name on external storage, or stores and
     * returns the default value when no valid one is cached there.
     */
    String readCache(String name, String defaultValue) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return defaultValue;
        }
        // The directory is fixed, so every caller reads the same file for a given name.
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/cache";
        String filePath = dirPath + "/" + name;
        FileLock lock = null;
        RandomAccessFile file = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                return defaultValue;
            }
            File cacheFile = new File(filePath);
            // Mode "rwd" creates the file if it is missing, so a first call finds an empty file
            // and falls through to writing the default.
            file = new RandomAccessFile(cacheFile, "rwd");
            // Blocks until an exclusive lock on the whole file is held, so a read and the rewrite
            // that may follow are not interleaved with another lock holder.
            lock = file.getChannel().lock();
            if (cacheFile.isFile()) {
                byte[] buffer = new byte[129];
                int read = file.read(buffer, 0, 129);
                // Only 1 to 128 bytes count as a value: a 36-byte file is decoded, an empty file
                // (read -1) or one of 129 or more bytes is overwritten.
                if (read > 0 && read < 129) {
                    String value = new String(buffer, 0, read, "UTF-8");
                    if (CacheValueChecker.isValid(value)) {
                        return value;
                    }
                }
            }
            byte[] bytes = defaultValue.getBytes("UTF-8");
            // Truncates first, so a longer old value leaves no trailing bytes after the shorter
            // default.
            file.setLength(0L);
            file.write(bytes);
            return defaultValue;
        } catch (IOException e) {
            // Below API 23 the error is neither logged nor rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (AppContextHolder.getInstance().context
                        .checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException(e);
                }
                ThrowableLogger.log(e);
            }
            return defaultValue;
        } finally {
            // The lock is released before the file is closed.
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception ignored) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
