// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for the Mapbox SDK's OfflineRegionStatus: how far a region's download has got.
 */
public class OfflineRegionStatus {

    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(long completedResourceCount, long requiredResourceCount) {
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    /**
     * Always 0: the stand-in stores nothing.
     */
    public long getCompletedResourceSize() {
        return 0;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }

    /**
     * Always true in this stub; in the Mapbox SDK it can be false.
     */
    public boolean isRequiredResourceCountPrecise() {
        return true;
    }
}
