// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox SDK's RasterLayer: a layer showing the tiles of the raster source named
 * by its source id.
 */
public class RasterLayer extends Layer {

    private final String sourceId;

    public RasterLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }
}
