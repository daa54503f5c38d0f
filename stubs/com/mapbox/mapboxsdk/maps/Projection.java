// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Stand-in for the Mapbox SDK's Projection: Web Mercator between the map and the screen, from the
 * camera target and zoom (a world 512 dp wide at zoom 0) and the map view's size. Before the view
 * is laid out the size of the display is used.
 */
public class Projection {

    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final float width;
    private final float height;

    Projection(MapView view, CameraPosition camera) {
        float density = view.getResources().getDisplayMetrics().density;
        width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        worldSize = 512 * density * Math.pow(2, camera.zoom);
        centreX = toX(camera.target.getLongitude());
        centreY = toY(camera.target.getLatitude());
    }

    private double toX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double toY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
    }

    private double toLongitude(double x) {
        return Math.max(-180, Math.min(180, x / worldSize * 360 - 180));
    }

    private double toLatitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
    }

    /**
     * Ignores the camera's bearing and tilt, unlike the Mapbox SDK, whose projection accounts for
     * both.
     */
    public PointF toScreenLocation(LatLng point) {
        return new PointF((float) (toX(point.getLongitude()) - centreX + width / 2),
                (float) (toY(point.getLatitude()) - centreY + height / 2));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(LatLngBounds.from(toLatitude(centreY - height / 2), toLongitude(centreX + width / 2),
                toLatitude(centreY + height / 2), toLongitude(centreX - width / 2)));
    }
}
