// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox SDK's LatLng: a latitude/longitude pair in degrees with the
 * great-circle (haversine) distance between two points.
 */
public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Distance in metres on a sphere of the earth's mean radius.
     */
    public double distanceTo(LatLng other) {
        double dLat = Math.toRadians(other.latitude - latitude);
        double dLng = Math.toRadians(other.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(other.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * equals is not overridden, so equal points differ, unlike the SDK's LatLng.
     */
    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
