// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for the Mapbox SDK's OfflineRegionError: why a region's download failed. The stand-in
 * fetches nothing, so it never reports one.
 */
public class OfflineRegionError {

    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
