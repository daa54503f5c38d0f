// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for the Mapbox SDK's OfflineTilePyramidRegionDefinition: the tiles of a style over a box
 * for a range of zoom levels. The stand-in counts those tiles; the style URL and pixel ratio only
 * name what a real download would fetch.
 */
public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {

    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
                                              float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public double getMinZoom() {
        return minZoom;
    }

    /**
     * The number of Web Mercator tiles over the bounds at each whole zoom from minZoom to maxZoom.
     */
    long countTiles() {
        // Counts tiles only; the Mapbox SDK's required resource count also includes the style,
        // sprites and glyphs.
        long count = 0;
        for (int z = (int) Math.floor(minZoom); z <= (int) Math.ceil(maxZoom); z++) {
            long x = tileX(bounds.getLonEast(), z) - tileX(bounds.getLonWest(), z) + 1;
            long y = tileY(bounds.getLatSouth(), z) - tileY(bounds.getLatNorth(), z) + 1;
            count += Math.max(0, x) * Math.max(0, y);
        }
        return count;
    }

    private static long tileX(double longitude, int z) {
        return Math.min((1L << z) - 1, Math.max(0, (long) Math.floor((longitude + 180) / 360 * (1L << z))));
    }

    private static long tileY(double latitude, int z) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (1L << z);
        return Math.min((1L << z) - 1, Math.max(0, (long) Math.floor(y)));
    }
}
