/*
 * Holds a latitude/longitude box as two corners, a and b, and derives geohashes from its center.
 * When built from Mapbox bounds, a is the north-west corner and b the south-east one.
 */
package com.talradex.worldwifi.data;

import com.github.davidmoten.geo.GeoHash;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class BoundingBox {
    private double aLat, aLong, bLat, bLong;

    private int GEOHASH_REQUEST_LENGTH = 2;

    public BoundingBox(double aLat, double aLong, double bLat, double bLong) {
        this.aLat = aLat;
        this.aLong = aLong;
        this.bLat = bLat;
        this.bLong = bLong;
    }

    public BoundingBox(LatLngBounds bounds) {
        this.aLat = bounds.getLatNorth();
        this.aLong = bounds.getLonWest();
        this.bLat = bounds.getLatSouth();
        this.bLong = bounds.getLonEast();
    }

    public double getALat() {
        return aLat;
    }

    public double getALong() {
        return aLong;
    }

    public double getBLat() {
        return bLat;
    }

    public double getBLong() {
        return bLong;
    }

    public String getGeohash(int length) {
        // Averaging the corners gives the center: latitudes 10 and 20 with longitudes 30 and 40
        // encode the point (15, 35). West 170 and east -170 average to longitude 0.
        return GeoHash.encodeHash((aLat + bLat)/2, (aLong + bLong)/2, length);
    }

    /**
     * Two geohash characters give a cell of about 1250 by 625 km.
     */
    public String getRequestGeohash() {
        return getGeohash(GEOHASH_REQUEST_LENGTH);
    }

    /**
     * The setters take float, so values keep only float precision, about seven significant digits,
     * before being widened back to double.
     */
    public void setALat(float aLat) {
        this.aLat = aLat;

    }

    public void setALong(float aLong) {
        this.aLong = aLong;
    }

    public void setBLat(float bLat) {
        this.bLat = bLat;
    }

    public void setBLong(float bLong) {
        this.bLong = bLong;
    }

    @Override
    public String toString() {
        return "Box: [" + getALat() + "," + getALong() + "],[" + getBLat() + "," + getBLong() + "]";
    }
}
