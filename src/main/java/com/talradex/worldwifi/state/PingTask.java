/*
 * Reports the user's last location. When online it first sends any queued offline pings as one
 * batch, then a ping for the current moment. When offline it queues a LocationPing with the
 * coordinates, auth token and timestamp for a later online run.
 */
package com.talradex.worldwifi.state;

import app.server.request.UserLocationReport;

class PingTask implements Runnable {

    final WorldWifi wifi;

    PingTask(WorldWifi outer) {
        wifi = outer;
    }

    @Override
    public void run() {
        // A missing location or exactly 0,0 is skipped entirely; one nonzero coordinate is enough,
        // e.g. latitude 0 with longitude 10 passes.
        if (wifi.lastLocation != null && (wifi.lastLocation.getLongitude() != 0.0d || wifi.lastLocation.getLatitude() != 0.0d)) {
            if (wifi.isConnected()) {
                try {
                    /* Upload any stored pings. */
                    if (wifi.pendingPings.size() > 0) {
                        new UserLocationReport(wifi.pendingPings);
                        // Cleared only after the batch report was built without throwing; if that
                        // throws, the queue is kept and no current ping is sent this run.
                        wifi.pendingPings.clear();
                    }
                    /* Ping from current location. */
                    new UserLocationReport("ping");
                    return;
                } catch (Exception ex) {
                    System.out.println("can't run pings");
                    return;
                }
            }
            // Reached only when offline, since both connected paths return.
            try {
                /* Add current location that we were at while offline. */
                wifi.pendingPings.add(wifi.new LocationPing("ping",
                        wifi.lastLocation.getLatitude(),
                        wifi.lastLocation.getLongitude(),
                        wifi.getAuthToken(),
                        UserLocationReport.currentTimestamp()));
            } catch (Exception ex) {
                System.out.println("can't save tourist ping");
            }
        }
    }
}
