// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for the Mapbox SDK's OfflineRegionDefinition: the kind of area an offline region covers.
 */
public interface OfflineRegionDefinition {
}
