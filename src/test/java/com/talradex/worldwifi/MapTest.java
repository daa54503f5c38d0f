/*
 * Drives MapActivity under Robolectric against VendorServer and the shared WorldWifi state.
 * openMap signs up, builds the activity, captures the MapboxMap from getMapAsync and waits until
 * the Trafalgar marker is drawn; marker finds a marker by its ssid~bssid title. The tests cover
 * markers from the server and the local database, an offline start and teardown, the marker
 * details dialog, place search, camera buttons and the drawer, and when onCameraIdle refreshes
 * markers. Private fields of WorldWifi and AccessPointHelper are reached by reflection to swap the
 * points helper or inspect its listener.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.talradex.worldwifi.activities.AccountActivity;
import com.talradex.worldwifi.activities.ClosestAccessPointsActivity;
import com.talradex.worldwifi.activities.LegalActivity;
import com.talradex.worldwifi.activities.OfflineDataManagementActivity;
import com.talradex.worldwifi.activities.TutorialActivity;
import com.talradex.worldwifi.activities.WifiScanActivity;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.MapActivity;
import com.talradex.worldwifi.ui.VpnActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executors;

import app.wifi.data.AccessPointHelper;
import server.VendorServer;

/**
 * The map screen: markers, marker details, place search, camera buttons, radar
 * toast and drawer.
 */
public class MapTest extends AppTestBase {

    /**
     * Marker titles take the ssid~bssid form the points helper uses as an id.
     */
    static final String TRAFALGAR = "Trafalgar Free WiFi~0a1b2c3d4e01";

    /**
     * Set by the getMapAsync callback and null until the map is ready, so code must wait for it
     * before touching markers.
     */
    MapboxMap map;

    /** Signs up, opens the map and waits for the markers around the user's fix. */
    MapActivity openMap() throws Exception {
        signUpAndVerify();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        // Waiting for a known marker ensures the first points answer has been drawn, not just that
        // the map exists.
        waitFor(() -> map != null && marker(TRAFALGAR) != null);
        return activity;
    }

    Marker marker(String title) {
        // Linear scan that returns the first title match, or null when none is shown.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    /** Markers of the visible area from the server and the local database; spinner. */
    @Test
    public void showsMarkersOfTheVisibleArea() throws Exception {
        // The row is written straight into the scan store, so it can only appear on the map if the
        // helper reads the database.
        WorldWifi.getScanStore().getDatabase().execSQL("INSERT INTO data (ssid, bssid, latitude, longitude, geohash,"
                + " country_code, confidence) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"Stored Cafe", "0a1b2c3d4e09", 51.52, -0.10, "gcpvn", "GB", 100});
        // A points helper loads the stored points when it starts, as the app's own does.
        Field scanner = WorldWifi.class.getDeclaredField("scanner");
        // The field is not reachable otherwise; it is swapped before openMap so the map screen
        // uses this helper.
        scanner.setAccessible(true);
        scanner.set(app, new AccessPointHelper(Executors.newFixedThreadPool(10)));

        MapActivity activity = openMap();
        View spinner = activity.findViewById(R.id.pointload);
        // The spinner is still showing when the first markers appear.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertNotNull(marker("Stored Cafe~0a1b2c3d4e09"));

        // The user zooms out; the wider visible area is asked for.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5, -0.12), 8));
        // Moving the camera triggers a second bounding-box query for the new view.
        waitFor(() -> VendorServer.received(MapPointsTest.BOUNDING_BOX).size() == 2);
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // The query begins with the visible region's north, east, south and west values as Java
        // prints them, so both sides must format the doubles the same way.
        assertTrue(VendorServer.received(MapPointsTest.BOUNDING_BOX).get(1).startsWith("alat=" + visible.getLatNorth()
                + "&along=" + visible.getLonEast() + "&blat=" + visible.getLatSouth() + "&blong=" + visible.getLonWest()));
        assertEquals(7, map.getMarkers().size());

        // The spinner hides only after the main looper has run three more seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /**
     * The map started offline before the phone-state answer shows the local tiles once the
     * answer comes; closed, it lets go of the points helper and the location updates.
     */
    @Test
    public void startsOfflineBeforeThePhoneStateAnswerAndLetsGoWhenClosed() throws Exception {
        // No phone-state permission and no active network make the screen start offline.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
        // The phone-state denial is delivered by hand, as the answer to the screen's request.
        screen.get().onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        ((MapView) screen.get().findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A registered location listener shows the screen is fully started.
        waitFor(() -> !Shadows.shadowOf(location).getLocationUpdateListeners().isEmpty());
        // removeLayer returns the layer only when it was present, so non-null proves both local
        // tile layers were added.
        assertNotNull(map.removeLayer("local-map-layer"));
        assertNotNull(map.removeLayer("close-local-map-layer"));

        // After destroy, location updates must be unregistered and the shared helper's listener
        // cleared, or the helper would keep calling a dead screen.
        screen.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(location).getLocationUpdateListeners().isEmpty());
        Field listener = AccessPointHelper.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertNull(listener.get(WorldWifi.getInstance().getScanner()));
    }

    /** The marker's details dialog, its status, portal check, BSSID copy and connect. */
    @Test
    public void showsMarkerDetails() throws Exception {
        MapActivity activity = openMap();
        // The floating button recenters on the user's fix, bringing Trafalgar into view.
        activity.findViewById(R.id.fab).performClick();
        idle(100);
        Marker trafalgar = marker(TRAFALGAR);
        PointF at = map.getProjection().toScreenLocation(trafalgar.getPosition());
        // The tap point is moved up by half the icon's height, into the middle of the icon drawn
        // above the marker's position.
        at.y -= trafalgar.getIcon().getBitmap().getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View mapView = activity.findViewById(R.id.mapView);
        // A down and an up at the same time and place make a tap, which opens the marker's dialog.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("70 m away", ((TextView) dialog.findViewById(R.id.ap_distance)).getText().toString());
        assertEquals("No Wi-Fi", ((TextView) dialog.findViewById(R.id.ap_no_wifi)).getText().toString());
        assertEquals(WorldWifi.ConnectionState.None, WorldWifi.getInstance().connectionState);

        // Reporting a connection to this network starts a portal check, seen as a query to
        // test_garden.json.
        WorldWifi.getInstance().setConnectedNetwork("Trafalgar Free WiFi", "0a1b2c3d4e01");
        WorldWifi.getInstance().setConnectionState(WorldWifi.ConnectionState.Connected);
        waitFor(() -> VendorServer.received("/maps/test_garden.json").size() > 0);
        idle(200);
        TextView connected = dialog.findViewById(R.id.ap_connected_text);
        assertEquals(View.VISIBLE, connected.getVisibility());
        assertEquals("Connected to Trafalgar Free WiFi", connected.getText().toString());
        assertEquals("Connected to VPN", ((TextView) dialog.findViewById(R.id.ap_vpn_text)).getText().toString());
        // The portal check answered 423: not captive, so no sign-in is offered.
        assertEquals(WorldWifi.ConnectionState.Connected, WorldWifi.getInstance().connectionState);
        assertTrue(dialog.findViewById(R.id.ap_walled_garden).getVisibility() != View.VISIBLE);

        // A long click offers to copy; the positive button puts the BSSID on the clipboard.
        dialog.findViewById(R.id.ap_ssid).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0a1b2c3d4e01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Connecting stores the network with its SSID in quotes, as WifiConfiguration expects, and
        // enables that same network id.
        assertEquals("\"Trafalgar Free WiFi\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals(wifi.getConfiguredNetworks().get(0).networkId,
                (int) Shadows.shadowOf(wifi).getLastEnabledNetwork().first);
    }

    /** A city found in the search field, and the map flown to it. */
    @Test
    public void searchesAPlaceAndFliesToIt() throws Exception {
        MapActivity activity = openMap();
        AutoCompleteTextView search = activity.findViewById(R.id.autoCompleteTextView);
        // The search button reveals the hidden search field.
        activity.findViewById(R.id.geocodesearch).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("lon");
        // The query "lon" yields exactly one suggestion.
        idle(200);
        assertEquals(1, search.getAdapter().getCount());
        search.showDropDown();
        idle(100);
        // Choosing the suggestion flies the camera to it at zoom 13, then clears and hides the
        // field.
        search.setListSelection(0);
        search.performCompletion();
        idle(100);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(51.48935, camera.target.getLatitude(), 1e-6);
        assertEquals(-0.0882, camera.target.getLongitude(), 1e-6);
        assertEquals(13, camera.zoom, 0);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, search.getVisibility());
    }

    /** Recenter, zoom out, radar toast and drawer navigation. */
    @Test
    public void movesTheCameraAndNavigates() throws Exception {
        MapActivity activity = openMap();
        activity.findViewById(R.id.fab).performClick();
        idle(100);
        // The floating button centres on the user's fix at zoom 16, and zoom out goes to 0,0 at
        // zoom 0.
        assertEquals(new LatLng(51.5074, -0.1278).toString(), map.getCameraPosition().target.toString());
        assertEquals(16, map.getCameraPosition().zoom, 0);
        activity.findViewById(R.id.zoom_out).performClick();
        idle(100);
        assertEquals(new LatLng(0, 0).toString(), map.getCameraPosition().target.toString());
        assertEquals(0, map.getCameraPosition().zoom, 0);

        // The grey radar button answers with the wifi_on toast.
        activity.findViewById(R.id.radar_grey).performClick();
        assertEquals(activity.getString(R.string.wifi_on), ShadowToast.getTextOfLatestToast());

        // The toolbar icon opens the navigation drawer.
        activity.findViewById(R.id.toolbar_icon).performClick();
        idle(100);
        RecyclerView items = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // the map's own item and, for this unpaid user, the offline regions open nothing
        Class<?>[] screens = {null, AccountActivity.class, OfflineDataManagementActivity.class,
                WifiScanActivity.class, ClosestAccessPointsActivity.class, LegalActivity.class, VpnActivity.class,
                TutorialActivity.class, null};
        // getNextStartedActivity takes each intent off the queue, so every check sees only what
        // its own click started, and a null entry means the click started nothing.
        for (int i = 0; i < screens.length; i++) {
            items.getChildAt(i).performClick();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i] == null ? null : screens[i].getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
        // From AccountActivity the first drawer item leads back to the map.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((RecyclerView) account.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view))
                .getChildAt(0).performClick();
        assertEquals(MapActivity.class.getName(),
                Shadows.shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Refresh gating of MapActivity.onCameraIdle: no change while points load; below zoom 6 every
     * marker is cleared, also after the server removed one.
     */
    @Test
    public void clearsMarkersBelowZoomSixOnceIdle() throws Exception {
        MapActivity activity = openMap();
        activity.findViewById(R.id.fab).performClick();
        idle(100);
        // While one load is pending, idle camera moves leave the markers unchanged, so zooming out
        // still shows all 6.
        activity.onPendingChanged(1);
        activity.findViewById(R.id.zoom_out).performClick();
        idle(100);
        assertEquals(6, map.getMarkers().size());
        activity.onPendingChanged(0);

        // The next answer gives Trafalgar a sync state of -1, so the helper deletes it.
        VendorServer.answerNext(MapPointsTest.BOUNDING_BOX, 200, "{\"points\":[{\"ss\":\"Trafalgar Free WiFi\",\"bs\":\"0a1b2c3d4e01\","
                + "\"id\":1,\"la\":51.508,\"lo\":-0.1281,\"geo\":\"gcpvj0\",\"cc\":\"GB\",\"co\":826,\"pr\":0,\"ns\":-1}]}");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5, -0.12), 8));
        // The marker is gone once that answer is applied, even while zoomed in at level 8.
        waitFor(() -> marker(TRAFALGAR) == null);
        idle(100);
        // With nothing pending, an idle camera below zoom 6 clears every marker.
        activity.findViewById(R.id.zoom_out).performClick();
        idle(100);
        assertEquals(0, map.getMarkers().size());
    }
}
