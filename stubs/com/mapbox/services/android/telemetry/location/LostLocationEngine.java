// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.services.android.telemetry.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mapbox SDK's LostLocationEngine: hands on to Android's LocationManager. The last
 * location is the newer of the GPS and network providers' last known ones; updates come from the
 * network provider, and from GPS too at high accuracy (priority 3), until deactivate. Listeners
 * are told onConnected on the main looper after activate.
 */
public class LostLocationEngine extends LocationEngine {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener updates = location -> {
        for (LocationEngineListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    };

    public LostLocationEngine(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void activate() {
        handler.post(() -> {
            for (LocationEngineListener listener : locationListeners) {
                listener.onConnected();
            }
        });
    }

    /**
     * Stops the updates that requestLocationUpdates started.
     */
    @Override
    public void deactivate() {
        locationManager.removeUpdates(updates);
    }

    @Override
    public Location getLastLocation() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return network;
        }
        return gps;
    }

    @Override
    public void requestLocationUpdates() {
        for (String provider : locationManager.getAllProviders()) {
            if (provider.equals(LocationManager.NETWORK_PROVIDER)
                    || (provider.equals(LocationManager.GPS_PROVIDER) && priority == 3)) {
                // Fixed 1000 ms interval and no minimum distance, whereas the Mapbox engine uses
                // the interval and displacement set on it.
                locationManager.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
            }
        }
    }
}
