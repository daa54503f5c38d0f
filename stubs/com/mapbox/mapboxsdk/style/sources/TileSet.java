// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox SDK's TileSet: a TileJSON version string and the tile URL templates
 * ({z}/{x}/{y}).
 */
public class TileSet {

    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }
}
