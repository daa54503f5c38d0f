// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox SDK's OfflineManager: keeps the offline regions of the application in
 * memory, creates and lists them, and answers on the main looper.
 */
public class OfflineManager {

    /**
     * Answers listOfflineRegions.
     */
    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    /**
     * Answers createOfflineRegion.
     */
    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private static OfflineManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextId = 1;

    private OfflineManager(Context context) {
        this.context = context;
    }

    /**
     * One manager per application: a new application starts with no regions.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        // Regions live only in memory and are lost with a new application context; the Mapbox SDK
        // keeps them in its database.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new OfflineManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list = regions.toArray(new OfflineRegion[0]);
        handler.post(() -> callback.onList(list));
    }

    public synchronized void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
                                                 final CreateOfflineRegionCallback callback) {
        final OfflineRegion region = new OfflineRegion(this, handler, nextId++, definition, metadata);
        regions.add(region);
        handler.post(() -> callback.onCreate(region));
    }

    synchronized void remove(OfflineRegion region) {
        regions.remove(region);
    }
}
