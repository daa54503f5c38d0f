/*
 * Mapbox TileSet subclass that adds nothing; it passes the type and the tile URL templates
 * straight to TileSet.
 */
package com.talradex.worldwifi.data;

import com.mapbox.mapboxsdk.style.sources.TileSet;

public class DbTileSet extends TileSet {
    public DbTileSet(String type, String... tiles) {
        super(type, tiles);
    }
}
