// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/**
 * Stand-in for the Mapbox SDK's marker Icon: holds the bitmap the map view draws for a marker.
 */
public class Icon {

    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
