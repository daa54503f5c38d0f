// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;

/**
 * Stand-in for the Mapbox SDK's OfflineRegion: a stored region (id, definition, metadata). An
 * active download works through the tiles of the region's pyramid a twentieth at a time, every
 * 100 ms, telling the observer the status on the main looper until it is complete. It fetches and
 * stores nothing: it only accounts the resources.
 */
public class OfflineRegion {

    public static final int STATE_ACTIVE = 1;

    /**
     * Told of a download's progress and failures.
     */
    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    /**
     * Answers getStatus.
     */
    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }

    /**
     * Answers delete.
     */
    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    private final OfflineManager manager;
    private final Handler handler;
    private final long id;
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private final long required;
    private long completed = 0;
    private boolean active = false;
    private OfflineRegionObserver observer;
    private final Runnable stepper = this::step;

    OfflineRegion(OfflineManager manager, Handler handler, long id, OfflineRegionDefinition definition,
                  byte[] metadata) {
        this.manager = manager;
        this.handler = handler;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
        // No tile count limit is checked, so mapboxTileCountLimitExceeded is never called; the
        // Mapbox SDK calls it when a region's tiles pass its limit.
        this.required = ((OfflineTilePyramidRegionDefinition) definition).countTiles();
    }

    public long getID() {
        return id;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /**
     * STATE_ACTIVE starts or resumes the download; any other state pauses it.
     */
    public synchronized void setDownloadState(int state) {
        active = state == STATE_ACTIVE;
        handler.removeCallbacks(stepper);
        if (active) {
            handler.post(stepper);
        }
    }

    private void step() {
        OfflineRegionStatus status;
        synchronized (this) {
            if (!active) {
                return;
            }
            completed = Math.min(required, completed + Math.max(1, required / 20));
            status = new OfflineRegionStatus(completed, required);
            active = !status.isComplete();
            if (active) {
                handler.postDelayed(stepper, 100);
            }
        }
        if (observer != null) {
            observer.onStatusChanged(status);
        }
    }

    public synchronized void getStatus(final OfflineRegionStatusCallback callback) {
        final OfflineRegionStatus status = new OfflineRegionStatus(completed, required);
        handler.post(() -> callback.onStatus(status));
    }

    public synchronized void delete(final OfflineRegionDeleteCallback callback) {
        active = false;
        handler.removeCallbacks(stepper);
        manager.remove(this);
        handler.post(callback::onDelete);
    }
}
