// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox SDK's style Layer: an id and the zoom range it shows in. The stand-in
 * map keeps layers in order but draws none of them.
 */
public abstract class Layer {

    private final String id;
    private float minZoom = 0;
    private float maxZoom = 24;

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
