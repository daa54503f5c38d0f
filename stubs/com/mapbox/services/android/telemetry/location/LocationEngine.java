// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.services.android.telemetry.location;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mapbox SDK's LocationEngine: a source of locations with a priority
 * (2 balanced power, 3 high accuracy) and listeners.
 */
public abstract class LocationEngine {

    protected final List<LocationEngineListener> locationListeners = new CopyOnWriteArrayList<>();
    protected int priority = 2;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void addLocationEngineListener(LocationEngineListener listener) {
        locationListeners.add(listener);
    }

    public abstract void activate();

    public abstract void deactivate();

    public abstract Location getLastLocation();

    public abstract void requestLocationUpdates();
}
