// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.services.android.telemetry.location;

import android.location.Location;

/**
 * Stand-in for the Mapbox SDK's LocationEngineListener: told when the engine is ready and of each
 * new location.
 */
public interface LocationEngineListener {

    void onConnected();

    void onLocationChanged(Location location);
}
