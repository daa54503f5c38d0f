package com.talradex.worldwifi.data;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Request to get wifi access points for a given bounding box or database name.
 */
public class GetPointsRequest {

    public LatLngBounds box;
    public long minId;
    /**
     * Empty name means the request is by bounding box only.
     */
    public String name = "";
    public boolean downloadAll;
    public int epoch;

    public GetPointsRequest(LatLngBounds box, long from, boolean downloadAll, int epoch) {
        this.box = box;
        this.minId = from;
        this.downloadAll = downloadAll;
        this.epoch = epoch;
    }

    /**
     * Constructor that includes a database name
     * @param name Database name
     * @param box LatLngBounds bounding box
     * @param from minimum id
     * @param downloadAll whether to download all points
     * @param epoch download epoch
     */
    public GetPointsRequest(String name, LatLngBounds box, long from, boolean downloadAll, int epoch) {
        this.name = name;
        this.box = box;
        this.minId = from;
        this.downloadAll = downloadAll;
        this.epoch = epoch;
    }

    @Override
    public String toString() {
        // The box is appended with no separator after minId.
        return "GetPointsRequest: name = " + name + ", minId = " + minId + box;
    }

}
