// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox SDK's RasterSource: a source of raster tiles of the given size, described
 * by a tile set. The stand-in map fetches none of them.
 */
public class RasterSource extends Source {

    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }
}
