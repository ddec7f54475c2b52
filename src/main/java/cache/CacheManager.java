package cache;

import android.content.Context;

import app.storage.StorageUtils;

/**
 * Keeps the app's cache folders trimmed: it schedules the cache service when the app starts.
 */
public class CacheManager {

    public CacheManager(Context context) {
        StorageUtils.scheduleCacheService(context);
    }
}
