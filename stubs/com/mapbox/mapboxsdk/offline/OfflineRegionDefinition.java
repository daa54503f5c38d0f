package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for the Mapbox SDK's OfflineRegionDefinition: the kind of area an offline region covers.
 */
public interface OfflineRegionDefinition {
}
