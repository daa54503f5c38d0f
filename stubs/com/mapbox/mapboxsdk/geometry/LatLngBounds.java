// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox SDK's LatLngBounds: a box given by its north and south latitudes and its
 * east and west longitudes. The values are kept as given, without any checks of their order.
 */
public class LatLngBounds {

    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public LatLng getCenter() {
        return new LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2);
    }

    public LatLng getNorthEast() {
        return new LatLng(latNorth, lonEast);
    }

    public boolean contains(LatLng point) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();
        return lat <= latNorth && lat >= latSouth && lon <= lonEast && lon >= lonWest;
    }

    public boolean contains(LatLngBounds other) {
        return contains(other.getNorthEast()) && contains(new LatLng(other.latSouth, other.lonWest));
    }

    @Override
    public String toString() {
        return "N:" + latNorth + "; E:" + lonEast + "; S:" + latSouth + "; W:" + lonWest;
    }
}
