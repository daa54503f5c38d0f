package com.talradex.worldwifi.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;
import com.mapbox.services.android.telemetry.location.LostLocationEngine;
import com.mikepenz.materialdrawer.Drawer;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.adapter.SearchResultAdapter;

import app.wifi.data.AccessPointHelper;
import app.wifi.core.model.AccessPoint;
import app.wifi.core.util.SignalIconHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map screen that shows access-point markers over raster tiles, reacting to camera, map-change,
 * scan and location callbacks. Marker refreshes run only when the loading, adding, moving, busy
 * and loaded flags all allow it.
 */
public class MapActivity extends AppCompatActivity implements MapboxMap.OnCameraIdleListener, OnMapReadyCallback,
        AccessPointHelper.Listener, LocationEngineListener, MapView.OnMapChangedListener,
        WorldWifi.ScanListener {

    /**
     * Every map call below needs mapboxMap, which stays null until onMapReady runs.
     */
    MapView mapView;
    MapboxMap mapboxMap;
    AppCompatActivity hostActivity;
    LinearLayout popupLayout;
    TextView popupText;
    ImageView popupIcon;
    Dialog dialog;
    // Our toolbar
    Toolbar toolbar;
    // Our nav drawer
    Drawer drawer = null;
    // A debug tag
    String TAG = "AccessPointHelper(Maps)";
    // Our geocode search bar
    AutoCompleteTextView searchText;
    // Indexed markers currently on the map
    // so we can retrieve values out to compare
    // at specific coordinates
    Map<String, Marker> markers = new HashMap<>();
    // These flags ensure we don't queue multiple
    // updates when a lot of point data is
    // coming and going at once
    boolean addingMarkers = false;
    /**
     * Layer ids come in pairs: one layer for low zoom and one for close zoom, per tile source.
     */
    final String webLayerId = "web-map-layer";
    final String closeWebLayerId = "close-web-map-layer";
    final String localLayerId = "local-map-layer";
    final String closeLocalLayerId = "close-local-map-layer";

    private LocationEngine locationEngine;
    private LocationLayerPlugin locationLayer;

    // Button that toggles the geocode search bar
    FloatingActionButton geocodeButton;

    /**
     * Centres on a point at zoom 13 over 400 ms, then empties the search bar so the chosen result
     * no longer shows.
     */
    void focusOnCoordinates(double lat, double lng) {

        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(lat, lng)) // Sets the new camera position
                .zoom(13) // Sets the zoom
                .build(); // Creates a CameraPosition from the builder

        mapboxMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(position), 400, null);

        clearSearch();
    }

    /**
     * A null location is ignored, so callers can pass the last known fix without checking it.
     */
    private void zoomToLocation(Location location, int zoomLevel) {

        if(location!=null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel), 400);
        }
    }

    // whether we're loading markers or not
    boolean loadingMarkers = false;

    /**
     * Set and cleared from onMapChanged, and reset in onResume so a stale value cannot block
     * refreshes forever.
     */
    boolean cameraMoving = false;

    boolean mapLoaded = false;

    boolean mapBusy = false;

    /**
     * A single shared handler, so scheduleDelayedRefresh can cancel every earlier delayed refresh
     * with one call.
     */
    final Handler handler = new Handler();

    /**
     * Written by onScanResults on each scan, starting again from the lowest level and false every
     * time.
     */
    int strongestLevel = 0;
    boolean hasWifi = false;


    RadarView radarView = null;
    ImageView radarGreyView = null;

    /**
     * The map must receive onCreate before getMapAsync, so the MapView lifecycle begins before the
     * ready callback. This runs either from onCreate or after the phone-state permission result.
     */
    private void initViews(Bundle savedInstanceState) {

        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mapView.addOnMapChangedListener(this);

        FloatingActionButton wifi = findViewById(R.id.find_wifi);
        wifi.setOnClickListener(new AccessPointsMapClickListener(this));

        FloatingActionButton scan = findViewById(R.id.scan);
        scan.setOnClickListener(new OpenWifiScanListener(this));

        FloatingActionButton zoom = findViewById(R.id.zoom_out);
        zoom.setOnClickListener(new ZoomOutClickListener(this));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_my_location_blue_48dp);
        fab.setOnClickListener(new MyLocationClickListener(this));

        WorldWifi.getInstance().getScanner().setListener(this);

        toolbar = findViewById(R.id.map_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initDrawer();
        checkPlayServices();

        radarView = findViewById(R.id.radarView);
        radarView.setShowCircles(true);
        radarGreyView = findViewById(R.id.radar_grey);

        radarGreyView.setOnClickListener(new WifiOnToastListener(this));

        updateConnectionState(WorldWifi.getInstance().connectionState);

        // The global state holds these tasks, which keep a reference to this activity.
        WorldWifi.getInstance().networkChangeTask = new MapStateRefresher(this);

        WorldWifi.getInstance().retryTask = new RecreateRunnable(this);

        popupLayout = findViewById(R.id.popup);
        popupText = findViewById(R.id.popupText);
        popupIcon = findViewById(R.id.popupIcon);
        geocodeButton = findViewById(R.id.geocodesearch);
        geocodeButton.setOnClickListener(new ToggleViewClickListener(this));

        final SearchResultAdapter autocompleteAdapter = new SearchResultAdapter(this);
        searchText = findViewById(R.id.autoCompleteTextView);
        searchText.setVisibility(View.GONE);
        searchText.setLines(1);
        searchText.setAdapter(autocompleteAdapter);

        searchText.setOnItemClickListener(new SearchResultClickListener(this, autocompleteAdapter));

        // The clear icon sits at the end of the search field; the touch listener is given the same
        // drawable so it can find where the icon was hit.
        final Drawable clearIcon = getResources().getDrawable(R.drawable.places_ic_clear);

        searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);

        searchText.setOnTouchListener(new ClearButtonTouchListener(this, clearIcon));


        WorldWifi.getInstance().registerNetworkReceivers();
        WorldWifi.getInstance().signIn(this.getFragmentManager(), new WifiInitRunnable(this));

        // Set last, so hostActivity is non-null only once every view above is set up.
        hostActivity = this;
    }

    /**
     * Removes the map marker whose key equals the point's name, and its index entry.
     */
    private void removeMarker(AccessPoint point) {
        Log.e(TAG, "clearing map point " + markers.size());
        // remove all canvas elements
        for (Map.Entry<String, Marker> mark : markers.entrySet()) {

            // Throws if point or its name is null.
            if (mark.getKey().equals(point.getName())) {
                mark.getValue().remove();
            }
        }

        markers.remove(point.getName());
    }

    /**
     * A null target is ignored and no callback fires in that case.
     */
    private void animateToLatLng(LatLng latLng, MapboxMap.CancelableCallback callback, double zoom) {

        if (latLng != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), 400, callback);
        }
    }

    /**
     * Can be called from any thread; the view changes are posted to the UI thread.
     */
    void updateConnectionState(final WorldWifi.ConnectionState state) {

        runOnUiThread(new WifiStateRunnable(this, state));
    }

    /**
     * Holds the last switchToWeb value, null until the first call with a map. It is not a record
     * of which layers are actually on the map.
     */
    private Boolean webMode = null;

    /**
     * Swaps the raster layers between the web and the local tile source. The branches test
     * webMode, so layers are added on the first call with a map and then only when the request
     * differs from the previously stored flag state, and the flag is updated either way.
     */
    void switchMapLayers(boolean switchToWeb) {

        if (mapboxMap != null) {
            try {

                if (switchToWeb && webMode != Boolean.TRUE) {
                    // remove local layers
                    // Create a lower zoom layer
                    Layer landLayer = new RasterLayer(
                            webLayerId,
                            "web-map-source");
                    // The low-zoom layer covers zooms 0 to 7, the close layer 7 to 22.
                    landLayer.setMaxZoom(7);
                    // Create a new Layer for close zoom
                    Layer closeLayer = new RasterLayer(closeWebLayerId, "web-map-source");
                    closeLayer.setMinZoom(7);
                    closeLayer.setMaxZoom(22);
                    // Layers are placed above named style layers, so the style in use must contain
                    // "water shadow" and "bridge-motorway-2". If it does not, the exception is
                    // caught and only logged.
                    mapboxMap.addLayerAbove(landLayer, "water shadow");
                    mapboxMap.addLayerAbove(closeLayer, "bridge-motorway-2");

                    // remove the local layer
                    mapboxMap.removeLayer(localLayerId);
                    mapboxMap.removeLayer(closeLocalLayerId);
                }
                else if (!switchToWeb && webMode != Boolean.FALSE) {
                    // remove web layers
                    // Create a lower zoom layer
                    Layer landLayer = new RasterLayer(
                            localLayerId,
                            "local-map-source");
                    landLayer.setMaxZoom(7);
                    // Create a new Layer for close zoom
                    Layer closeLayer = new RasterLayer(closeLocalLayerId, "local-map-source");
                    closeLayer.setMinZoom(7);
                    closeLayer.setMaxZoom(22);
                    mapboxMap.addLayerAbove(landLayer, "water shadow");
                    mapboxMap.addLayerAbove(closeLayer, "bridge-motorway-2");

                    // remove the web layer
                    mapboxMap.removeLayer(webLayerId);
                    mapboxMap.removeLayer(closeWebLayerId);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            // Stored only once the map is there, so the call from onMapReady adds its layers.
            webMode = switchToWeb;
        }
    }

    /**
     * Queues a search of a box about 10 km each way around the fix. At latitude 0, 10/6371 rad is
     * about 0.09 degrees; the longitude span grows by 1/cos(lat), so at 60° it is about 0.18
     * degrees. Near the poles cos tends to 0 and the span grows without bound. Any failure is
     * swallowed.
     */
    private void loadMarkersAround(Location location) {

        if(location != null) {
            WorldWifi.getInstance().onLocationUpdate(location);

            try {
                double lng = location.getLongitude();
                double lat = location.getLatitude();

                double latitudeRadians = Math.toRadians(lat);

                double distance = 10; // expressed in kilometres
                double radius = 6371; // radius of earth in kilometres
                double angularDistance = distance / radius;

                double west = lng - Math.toDegrees(angularDistance / Math.cos(latitudeRadians));
                double east = lng + Math.toDegrees(angularDistance / Math.cos(latitudeRadians));

                // LatLngBounds.from takes north, east, south, west.
                LatLngBounds bounds = LatLngBounds.from(lat + Math.toDegrees(angularDistance), east, lat - Math.toDegrees(angularDistance), west);
                WorldWifi.getInstance().getScanner().queueSearch(bounds, false);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Adds markers the scanner returns for the visible area; the radius is centre-to-corner
     * distance in metres. Titles are the index keys, so a title already shown is skipped. The
     * addingMarkers flag keeps onCameraIdle from starting a refresh in the middle of this.
     */
    private void addMapPoints() {

        if (mapboxMap != null) {
            Log.e(TAG, "Adding map points");
            addingMarkers = true;
            invalidateUi();
            LatLngBounds visibleBoundary = mapboxMap.getProjection().getVisibleRegion().latLngBounds;
            double radius = visibleBoundary.getCenter().distanceTo(visibleBoundary.getNorthEast());
            List<MarkerOptions> availableMarkers = WorldWifi.getInstance().getScanner().getMarkers(visibleBoundary, radius, mapboxMap.getCameraPosition().zoom);

            for (MarkerOptions options : availableMarkers) {

                if (!markers.containsKey(options.getTitle())) {
                    try {
                        // A marker that fails to add is skipped quietly and is not indexed, so a
                        // later pass will try it again.
                        Marker newMark = mapboxMap.addMarker(options);
                        markers.put(options.getTitle(), newMark);
                        options.getPosition();
                    } catch (Exception ex) {
                    }
                }
            }

            addingMarkers = false;
            invalidateUi();
        }
    }

    private void initDrawer() {

        drawer = DrawerFactory.create(this, toolbar);
        toolbarIcon = findViewById(R.id.toolbar_icon);
        toolbarIcon.setOnClickListener(new DrawerOpenClickListener(this));
        toolbarIcon.setClickable(true);
    }

    ImageView toolbarIcon;

    /**
     * Zooms to street level 16, only once the map is ready and a fix exists.
     */
    final void centerOnUser() {
        if (mapboxMap != null && WorldWifi.getInstance().getLastLocation() != null) {

            zoomToLocation(WorldWifi.getInstance().getLastLocation(), 16);
        }
    }

    /**
     * Removes every indexed marker, ignoring removal errors, then empties the index.
     */
    private void clearMapPoints() {
        Log.e(TAG, "clearing map points " + markers.size());
        // remove all canvas elements

        for (Map.Entry<String, Marker> entry : markers.entrySet()) {
            try {
                entry.getValue().remove();
            }
            catch (Exception ex) {}
        }

        markers.clear();
    }

    /**
     * Without location permission the SecurityException is swallowed and no location layer is
     * created.
     */
    private void initLocation() {
        try {
            locationEngine = new LostLocationEngine(this);
            // Location priority depends on the urban mode preference
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean("urbanmode", false)) {
                // Urban mode uses priority 2, otherwise 3; these are the engine's numeric priority
                // constants.
                locationEngine.setPriority(2);
            } else {
                locationEngine.setPriority(3);
            }
            locationEngine.activate();
            locationEngine.addLocationEngineListener(this);
            // Starts a marker search at once from the cached fix rather than waiting for the first
            // update.
            loadMarkersAround(locationEngine.getLastLocation());
            locationLayer = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);
            locationLayer.setLocationLayerEnabled(18);
        } catch (SecurityException ex) {
        }
    }

    @Override
    public void onCameraIdle() {


        // Refreshes only when nothing is loading, adding, moving or busy and the map has loaded.
        // Below zoom 6 markers are cleared instead of being loaded.
        if (!loadingMarkers && !addingMarkers && !cameraMoving && !mapBusy && mapLoaded) {

            if (mapboxMap.getCameraPosition().zoom >= 6) {
                refreshMarkers();
            } else {
                clearMapPoints();
            }
        }
    }

    @Override
    public void onConnected() {
        // Start location updates once the engine is connected and the permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationEngine.requestLocationUpdates();
        }
    }

    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 123;
    private Bundle pendingState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // On Android 11+, READ_PHONE_STATE is requested before the views are set up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+ without the permission, view setup is deferred, so mapView stays null
            // until the result arrives; the lifecycle callbacks skip it until then.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        permissionRequestCode);
                pendingState = savedInstanceState;
                return; // initViews will resume after permission result
            }
        }

        initViews(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Views are built whether or not the permission was granted, using the saved state kept in
        // onCreate.
        if (requestCode == permissionRequestCode) {
            // Proceed regardless of the result; the activity has already started, so the map is
            // started here.
            initViews(pendingState);
            mapView.onStart();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        //handle the back press: close the drawer first and if the drawer is closed close the activity
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        // The scanner and the location engine outlive this screen, so they let go of it.
        WorldWifi.getInstance().getScanner().setListener(null);
        if (locationEngine != null)
            locationEngine.deactivate();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null)
            mapView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraMoving = false;
        mapBusy = false;
        // Cleared so refreshes wait until the map reports it has finished loading again.
        mapLoaded = false;
        if (mapView != null)
            mapView.onResume();

        // Re-shows the selected hotspot after a failure. This assumes mapboxMap and
        // selectedHotspot are both non-null here.
        if(WorldWifi.getInstance().showSelectedHotspot) {
            WorldWifi.getInstance().showSelectedHotspot = false;

            Marker marker;
            MarkerOptions options = WorldWifi.getInstance().selectedHotspot.toMarkerOptions();
            if (!markers.containsKey(options.getTitle())) {
                marker = mapboxMap.addMarker(options);
                markers.put(options.getTitle(), marker);
            } else {
                marker = markers.get(options.getTitle());
            }

            zoomToMarker(marker);
        }
        else if(mapboxMap != null)
            mapboxMap.deselectMarkers();

        if(mapboxMap != null) {
            // Full download only at zoom 6 or more, the same threshold used for showing markers.
            WorldWifi.getInstance().getScanner().setDownloadAll(mapboxMap.getCameraPosition().zoom >= 6);
        }

        centerOnUser();
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        this.mapboxMap.addOnCameraIdleListener(this);
        this.mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        this.mapboxMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));

        // Add online and offline map sources
        TileSet webSet = new TileSet("tileset", "https://tiles.example/osm_tiles/{z}/{x}/{y}.png");
        RasterSource webSource = new RasterSource("web-map-source", webSet, 512);
        mapboxMap.addSource(webSource);

        TileSet localSet = new TileSet("tileset", "file://data/user/0/com.talradex.worldwifi/OfflineMaps/{z}/{x}/{y}.png");
        RasterSource localSource = new RasterSource("local-map-source", localSet, 512);
        mapboxMap.addSource(localSource);
        // Sources must already exist before the layers that reference them are added.
        switchMapLayers(WorldWifi.getInstance().isConnected());

        if (mapboxMap.getCameraPosition().zoom >= 6) {
            refreshMarkers();
        }

        initLocation();
        clearSearch();
    }

    /**
     * Moves the input focus to the view even when no input service is available.
     */
    void setKeyboardShown(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (!show) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                imm.showSoftInput(view, 0);
            }
        }
        view.requestFocus();
    }

    /**
     * Clears all markers, queues a search of the visible area, then adds whatever the scanner
     * already holds; newer results arrive later through onResult.
     */
    public void refreshMarkers() {
        Log.e(TAG, "onMapMarkersLoaded refresh points");

        clearMapPoints();

        WorldWifi.getInstance().getScanner().queueSearch(mapboxMap.getProjection().getVisibleRegion().latLngBounds, false);
        addMapPoints();
    }

    void clearSearch() {
        searchText.setText("");
        searchText.clearFocus();
    }


    void checkPlayServices() {
        try {
            File file = new File(
                    this.getExternalFilesDir(null)
                            + "/world_wi-fi.txt");
            if (file.exists())
                file.delete();
        } catch (Exception ex) {

        }

        if (!WorldWifi.getInstance().isPlayServicesOk()) {
            Toast.makeText(this, "Error - Google Play Services unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        WorldWifi.getInstance().onLocationUpdate(location);
    }


    /**
     * Uses at least zoom 16 and shifts the target north by 90/2^zoom/1.6 degrees, so the marker
     * sits below centre and leaves room for its info window. At zoom 16 that is about 0.00086
     * degrees.
     */
    void zoomToMarker(Marker marker) {

        double zoom = mapboxMap.getCameraPosition().zoom;
        if (zoom < 16) zoom = 16;
        animateToLatLng(new LatLng(marker.getPosition().getLatitude() + 90 / Math.pow(2, zoom) / 1.6,
                marker.getPosition().getLongitude()), new MarkerSelectCallback(this, marker), zoom);
    }

    @Override
    public void onResult(AccessPointHelper.ResultCode result, AccessPoint point) {

        Log.e(TAG, "onMapMarkersLoaded callback");
        switch (result) {
            case Success:
                addMapPoints();
                break;
            // Adds points first, then drops the named marker.
            case Deleted:
                addMapPoints();
                removeMarker(point);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanResults(List<ScanResult> networks, boolean wifiEnabled) {
        // Keeps the strongest supported level. Once the user's own network is seen, its level is
        // used and later networks no longer replace it. RSSI levels are negative, so it starts
        // below any of them.
        hasWifi = false;
        strongestLevel = Integer.MIN_VALUE;

        boolean ownNetworkFound = false;
        String mySSID = WorldWifi.getInstance().getConnectedSsid();
        for (ScanResult result : networks) {
            if (!result.SSID.equals("Unknown") && !result.SSID.isEmpty()) {
                if(SignalIconHelper.isSupported(result)) {
                    hasWifi = true;

                    if (result.level > strongestLevel && !ownNetworkFound)
                        strongestLevel = result.level;

                    if (mySSID.equals(result.SSID)) {
                        ownNetworkFound = true;
                        strongestLevel = result.level;
                    }
                }
            }
        }
    }

    @Override
    public void onPendingChanged(final int state) {
        Log.e(TAG, "Loading Callback " + state);
        // Any non-zero state counts as loading.
        loadingMarkers = (state == 0) ? false : true;

        invalidateUi();
    }

    @Override
    public void onMapChanged(int change) {
        // Numeric map-change codes; each one that starts movement, loading or busy work also
        // schedules a delayed refresh.
        switch (change) {
            case 5:
                cameraMoving = true;
                scheduleDelayedRefresh();
                break;
            case 6:
                cameraMoving = false;
                break;
            case 8:
                mapLoaded = true;
                scheduleDelayedRefresh();
                break;
            case 10:
                mapLoaded = false;
                break;
            case 11:
                mapBusy = true;
                scheduleDelayedRefresh();
                break;
            case 12:
            case 13:
                mapBusy = false;
                break;
            default:
                break;
        }

        invalidateUi();
    }

    /**
     * Posts a refresh of the loading state views to the UI thread
     */
    final void invalidateUi() {
        runOnUiThread(new ProgressBarUpdater(this));
    }

    /**
     * Posts an update of the wifi status views to the UI thread
     */
    final void updateWifiStatus() {
        // Reads the hasWifi value from the last scan.
        runOnUiThread(new WifiStatusRunnable(this, hasWifi));
    }

    /**
     * Debounces refreshes: every call cancels all pending handler work and schedules one refresh 3
     * s later. If posting fails, mapBusy is cleared so that refreshes are not blocked.
     */
    private void scheduleDelayedRefresh() {
        try {
            // remove any queue'd callbacks to be sure we have no build up
            // of indicate loading updates
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new ResetLoadingFlagsRunnable(this), 3000);
        } catch (Exception e) {
            mapBusy = false;
        }
    }
}
