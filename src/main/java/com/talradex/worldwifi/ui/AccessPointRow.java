package com.talradex.worldwifi.ui;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

import java.util.List;
import java.util.Locale;

/**
 * The details of one map marker, shown in the map's dialog: distance, Wi-Fi and VPN status,
 * captive-portal sign-in and a radar sweep. The marker's title is the access point's ssid~bssid
 * key.
 */
public class AccessPointRow implements WorldWifi.ScanListener, WorldWifi.LocationListener {

    /**
     * Lets the map move its camera for the dialog and close it.
     */
    interface InfoWindowCallback {
        void onDismiss();

        void onAnimate(boolean animate);
    }

    /**
     * Extra details of a network that the row can expand. Nothing provides them yet, so info
     * stays null.
     */
    interface Details {
        boolean hasDetails();

        boolean isExpanded();
    }

    final Context context;
    final Marker marker;
    final Location lastLocation;
    final InfoWindowCallback callback;

    AccessPoint item;
    String ssid;
    String bssid;
    String connectedSsid;
    // Metres to the marker; negative until a location is known.
    double distance = -1;
    Details info = null;

    View rootView;
    RadarView radar;
    TextView distanceView, connectingText, connectedText, vpnText, noWifiView;
    ImageView vpnIcon;
    View connectingIcon, connectedIcon, rangeView, scanView, walledGardenView, connectedHintView, detailsView,
            detailsIconView;

    AccessPointRow(Context context, Marker marker, Location lastLocation, InfoWindowCallback callback) {
        this.context = context;
        this.marker = marker;
        this.lastLocation = lastLocation;
        this.callback = callback;
        String title = marker.getTitle();
        // Splits on the last '~', so an ssid may itself contain '~': "Cafe~1~aa:bb" gives ssid
        // "Cafe~1" and bssid "aa:bb". A title with no '~' gives an empty ssid and the whole title
        // as bssid.
        ssid = title.substring(0, Math.max(title.lastIndexOf('~'), 0));
        bssid = title.substring(title.lastIndexOf('~') + 1);
        // Null when this key is not among the cached access points; the selected hotspot is the
        // only fallback.
        item = WorldWifi.getInstance().getScanner().getAccessPoints().get(title);
        AccessPoint selected = WorldWifi.getInstance().selectedHotspot;
        // A point picked from a live scan is shown on the map without being cached.
        if (item == null && selected != null && title.equals(selected.getName())) {
            item = selected;
        }
    }

    View build() {
        rootView = LayoutInflater.from(context).inflate(R.layout.access_point_row, null);
        TextView ssidView = rootView.findViewById(R.id.ap_ssid);
        ssidView.setText(ssid);
        radar = rootView.findViewById(R.id.ap_radar);
        scanView = rootView.findViewById(R.id.ap_scan);
        distanceView = rootView.findViewById(R.id.ap_distance);
        rangeView = rootView.findViewById(R.id.ap_range);
        noWifiView = rootView.findViewById(R.id.ap_no_wifi);
        connectingIcon = rootView.findViewById(R.id.ap_connecting_icon);
        connectingText = rootView.findViewById(R.id.ap_connecting_text);
        connectedIcon = rootView.findViewById(R.id.ap_connected_icon);
        connectedText = rootView.findViewById(R.id.ap_connected_text);
        vpnIcon = rootView.findViewById(R.id.ap_vpn_icon);
        vpnText = rootView.findViewById(R.id.ap_vpn_text);
        walledGardenView = rootView.findViewById(R.id.ap_walled_garden);
        connectedHintView = rootView.findViewById(R.id.ap_connected_hint);
        detailsIconView = rootView.findViewById(R.id.ap_details_icon);
        detailsView = rootView.findViewById(R.id.ap_details);

        // Uses the view's attach and detach to start and stop this row's updates.
        rootView.addOnAttachStateChangeListener(new AttachStateListener(this));
        rootView.setOnClickListener(new ConnectClickListener(this));
        ssidView.setOnLongClickListener(new ApDetailsLongClickListener(this, context));
        radar.setOnTouchListener(new RadarTouchListener(this));
        noWifiView.setOnClickListener(new RetryClickListener(this));
        walledGardenView.setOnClickListener(new CaptivePortalClickListener(this, context));

        // Camera movement is requested before the first status update is posted.
        callback.onAnimate(true);
        // Posts the first refresh; a null lastLocation leaves distance at -1, so no distance text.
        onLocationChanged(lastLocation);
        return rootView;
    }

    /**
     * Negative means unknown and gives "". Below 1000 rounds to metres (249.6 gives "250 m away");
     * otherwise one decimal in km (1534 gives "1.5 km away"). Locale.US keeps a dot as the decimal
     * point.
     */
    static String formatDistance(float meters) {
        if (meters < 0) {
            return "";
        }
        return meters < 1000 ? Math.round(meters) + " m away" : String.format(Locale.US, "%.1f km away", meters / 1000);
    }

    /**
     * Shows the scan views and hides the connection views, so each update only sets what differs.
     */
    void resetViews() {
        distanceView.setVisibility(View.VISIBLE);
        rangeView.setVisibility(View.VISIBLE);
        scanView.setVisibility(View.VISIBLE);
        noWifiView.setVisibility(View.GONE);
        // Texts are restored too, because status updates may replace them.
        noWifiView.setText("Not connected to this network");
        connectingIcon.setVisibility(View.GONE);
        connectingText.setVisibility(View.GONE);
        connectedIcon.setVisibility(View.GONE);
        connectedText.setVisibility(View.GONE);
        vpnText.setVisibility(View.GONE);
        vpnText.setText("VPN not connected");
        vpnIcon.setVisibility(View.GONE);
        vpnIcon.setImageResource(R.drawable.ic_clear_grey_48dp);
        detailsView.setVisibility(View.GONE);
        detailsIconView.setVisibility(View.GONE);
    }

    /**
     * True when the phone's Wi-Fi is connected to this marker's network.
     */
    boolean isWifiConnected() {
        // Also caches connectedSsid for the caller; call it before reading that field.
        connectedSsid = WorldWifi.getInstance().getConnectedSsid();
        WorldWifi.ConnectionState state = WorldWifi.getInstance().connectionState;
        // A walled (captive-portal) connection counts as connected.
        return (state == WorldWifi.ConnectionState.Connected || state == WorldWifi.ConnectionState.Walled)
                && ssid.equals(connectedSsid);
    }

    /**
     * The radar sweeps while the row is still looking for the network.
     */
    void finishUpdate() {
        // Reads the visibility an update just set, so call it after all views are updated.
        if (scanView.getVisibility() == View.VISIBLE) {
            radar.startSweep();
        } else {
            radar.stopSweep();
        }
    }

    void refresh() {
        // Requires build() to have run, since rootView is null before. The update runs later on
        // the view's message queue, not inline.
        rootView.post(new StatusUpdateRunnable(this));
    }

    @Override
    public void onScanResults(List<ScanResult> networks, boolean wifiEnabled) {
        refresh();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location keeps the last known distance.
        if (location != null) {
            float[] results = new float[1];
            // results[0] is the distance in metres between the two points.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), results);
            distance = results[0];
        }
        refresh();
    }
}
