/*
 * Robolectric tests that drive the app's Wi-Fi features from the outside and check what the user
 * and the fake server see. Helpers stand in for the system: connect saves a configuration, sets
 * the connection info and sends the connectivity broadcast; scan sets scan results and broadcasts
 * them; later moves the main looper clock so the app's timed loops run. Every test reads shared
 * state through the WorldWifi singleton, its scanner and its scan store. VendorServer answers the
 * app's requests and records their bodies. Most tests call openMap first, so the six server points
 * are loaded before anything else happens.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.activities.ClosestAccessPointsActivity;
import com.talradex.worldwifi.activities.LegalActivity;
import com.talradex.worldwifi.activities.WifiScanActivity;
import com.talradex.worldwifi.data.GetPointsRequest;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.response.PointsResponse;
import app.server.request.BoundingBoxRequest;
import app.wifi.core.model.AccessPoint;
import app.wifi.core.util.SignalIconHelper;
import app.wifi.data.WifiScanStore;
import app.wifi.model.OpenPoint;
import server.VendorServer;

/**
 * The access point lists, contributing the connected network, the
 * background scan, upload and ping loops and the connection state, with the rules they rest on.
 */
public class WifiTest extends AppTestBase {

    /**
     * The open network that most tests join and scan; its SSID and BSSID are reused so that scan
     * rows, connections and uploads refer to one network.
     */
    private static final String CAFE = "CafeOpen";
    private static final String CAFE_BSSID = "aa:bb:cc:dd:ee:ff";

    /**
     * Each call returns the same singleton, so state set by the helpers is what the assertions
     * read back.
     */
    private static WorldWifi worldWifi() {
        return WorldWifi.getInstance();
    }

    /**
     * The manager is looked up on each call; shadowOf(wifi()) reaches the shadow behind it, whose
     * connection info and scan results the helpers set.
     */
    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Signs up and opens the map, which loads the server's six London points around the user. */
    private ActivityController<MapActivity> openMap() throws Exception {
        signUpAndVerify();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        // Only visible points are counted, so entries that sit in the scanner's map but are hidden
        // do not end the wait.
        waitFor(() -> worldWifi().getScanner().getAccessPoints().values().stream()
                .filter(AccessPoint::isVisible).count() == 6);
        return map;
    }

    /** Has the server answer a search with Trafalgar's second radio, at the same spot as its first. */
    private void trafalgarTwin() throws Exception {
        // The reply has status 200. Its BSSID differs from that of the first Trafalgar point, so
        // the scanner keeps both points rather than merging them.
        VendorServer.answerNext(MapPointsTest.BOUNDING_BOX, 200, "{\"points\":[{\"ss\":\"Trafalgar Free WiFi\",\"bs\":"
                + "\"0a1b2c3d4e07\",\"id\":7,\"la\":51.508,\"lo\":-0.1281,\"geo\":\"gcpvj\",\"cc\":\"GB\",\"co\":826,\"pr\":0,\"ns\":100}]}");
        worldWifi().getScanner().queueSearch(MapPointsTest.PARIS, false);
        // The wait ends once this point joins the six already visible, giving seven.
        waitFor(() -> worldWifi().getScanner().getAccessPoints().values().stream().filter(AccessPoint::isVisible).count() == 7);
    }

    /** Joins a network saved with the given key management and sends the connectivity broadcast. */
    private void connect(String ssid, String bssid, int keyManagement) throws Exception {
        WifiConfiguration config = new WifiConfiguration();
        // Android keeps a configured SSID wrapped in double quotes, which is why the name is
        // quoted here but left bare in the connection info below.
        config.SSID = "\"" + ssid + "\"";
        // The key management stored here decides whether the app treats the connection as secured:
        // NONE counts as open and WPA_PSK as secured.
        config.allowedKeyManagement.set(keyManagement);
        wifi().addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi()).setConnectionInfo(info);
        // The broadcast goes out last, so the receiver reads the saved configuration and the
        // connection info set above.
        network(NetworkInfo.DetailedState.CONNECTED);
    }

    /** Sets the active network's state (null: none) and sends the connectivity broadcast. */
    private void network(NetworkInfo.DetailedState state) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // valueOf(state.name()) maps a DetailedState to the State of the same name. This works for
        // CONNECTING, CONNECTED and DISCONNECTED, but a detailed state with no State of that name
        // would throw IllegalArgumentException. A null state clears the active network.
        shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.valueOf(state.name())));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idle after the broadcast lets the receiver run before the caller asserts anything.
        idle(100);
    }

    /** Has the system report a scan that found these networks. */
    private void scan(ScanResult... results) throws Exception {
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
        // Setting the results alone does nothing until this broadcast arrives;
        // scanLoopStopsWithWifiOffAndRestarts relies on that to check that the loop itself does
        // not read the results.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(100);
    }

    private static ScanResult result(String ssid, String bssid, String capabilities) {
        // Signal level and frequency are the same for every result, so results differ only in
        // SSID, BSSID and capabilities. Capabilities may be null.
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, -55, 2412);
    }

    /** Runs the main looper's clock on by the given seconds. */
    private static void later(int seconds) throws Exception {
        // idleFor runs every delayed task that falls due within the span, so later(300) runs each
        // loop step scheduled in those 300 seconds, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle(100);
    }

    private static ListView rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list);
        // populateItems makes the ListView build its child rows from the adapter without a layout
        // pass, so getChildAt and performClick work on them.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The access point dialog the map shows last, by its SSID. */
    private static String shownDialogSsid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is null when the latest dialog has been dismissed, which lets the tests tell
        // a shown dialog from a closed one.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.ap_ssid)).getText().toString() : null;
    }

    /** The open networks waiting for upload. */
    private static int pending() {
        // The count comes from the table directly. fetchPendingUploads would take the rows it
        // returns off the pending list, as uploadQueueRules shows, so calling it here would change
        // what is being measured.
        return (int) DatabaseUtils.longForQuery(WorldWifi.getScanStore().getDatabase(),
                "select count(*) from open where uploaded = 0", null);
    }

    /** Scanned and closest tabs; a picked point is shown on the map with its dialog. */
    @Test
    public void closestAccessPointShownOnTheMap() throws Exception {
        ActivityController<MapActivity> map = openMap();
        trafalgarTwin();
        // The scan holds the open Cafe network, a WPA2 network and an open one with an empty SSID.
        // The scanned tab later shows one row, so the secured network and the nameless one are
        // left out.
        scan(result(CAFE, CAFE_BSSID, "[ESS]"), result("Home", "11:22:33:44:55:66", "[WPA2-PSK-CCMP][ESS]"),
                result("", "22:33:44:55:66:77", "[ESS]"));
        map.get().findViewById(R.id.find_wifi).performClick();
        // The map is paused while the list screen is in front, as in a real activity switch, and
        // resumed after the pick.
        map.pause();
        ClosestAccessPointsActivity screen = follow(map.get());
        ListView list = rows(screen);
        assertEquals(1, list.getCount());
        assertEquals(CAFE, text(list.getChildAt(0), R.id.tv_ssid));

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        list = rows(screen);
        // Tab 1 lists all seven points nearest first: both Trafalgar radios come first and Kings
        // Cross comes last.
        assertEquals(7, list.getCount());
        assertEquals("Trafalgar Free WiFi", text(list.getChildAt(0), R.id.tv_ssid));
        assertEquals("Trafalgar Free WiFi", text(list.getChildAt(1), R.id.tv_ssid));
        assertEquals("Kings Cross Station", text(list.getChildAt(6), R.id.tv_ssid));
        list.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        // Resuming the map lets it act on the pick and open the dialog for that point.
        map.resume();
        idle(200);
        assertEquals("Trafalgar Free WiFi", shownDialogSsid());
    }

    /** The in-range tab's contribute / navigate / delete dialog. */
    @Test
    public void inRangeDialogDeletesAndNavigates() throws Exception {
        ActivityController<MapActivity> map = openMap();
        connect(CAFE, CAFE_BSSID, WifiConfiguration.KeyMgmt.NONE);
        // Clicking the popup while joined to an open network contributes that network. The same is
        // done for Library after the move, and the in-range tab later lists both.
        map.get().findViewById(R.id.popup).performClick();
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(51.5094);
        moved.setLongitude(-0.1278);
        // The simulated GPS fix is moved, and two seconds pass before the second network is
        // joined.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        later(2);
        connect("Library", "66:55:44:33:22:11", WifiConfiguration.KeyMgmt.NONE);
        map.get().findViewById(R.id.popup).performClick();
        map.get().findViewById(R.id.find_wifi).performClick();
        map.pause();
        ClosestAccessPointsActivity screen = follow(map.get());
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        ListView list = rows(screen);
        assertEquals(2, list.getCount());
        // Both items are taken from the adapter before the delete, because the delete removes the
        // first one from the scanner's map.
        AccessPoint first = (AccessPoint) list.getAdapter().getItem(0);
        AccessPoint second = (AccessPoint) list.getAdapter().getItem(1);

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_contribute).getVisibility());
        dialog.findViewById(R.id.button_delete).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> !worldWifi().getScanner().getAccessPoints().containsKey(first.getId())
                && VendorServer.received("/maps/remove_access_point.json").size() == 1);

        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_navigate).performClick();
        // assertSame checks that navigating stores this very instance as the selected hotspot, not
        // a copy with the same data.
        assertSame(second, worldWifi().selectedHotspot);
        assertTrue(screen.isFinishing());
    }

    /** The Wi-Fi scan list, nearest first; a picked point is shown on the map. */
    @Test
    public void scanListPointShownOnTheMap() throws Exception {
        ActivityController<MapActivity> map = openMap();
        trafalgarTwin();
        map.get().findViewById(R.id.scan).performClick();
        map.pause();
        WifiScanActivity screen = follow(map.get());
        ListView list = rows(screen);
        assertEquals(7, list.getCount());
        assertEquals("Trafalgar Free WiFi", text(list.getChildAt(0), R.id.tv_ssid));
        assertEquals("Trafalgar Free WiFi", text(list.getChildAt(1), R.id.tv_ssid));
        assertEquals("Kings Cross Station", text(list.getChildAt(6), R.id.tv_ssid));
        // Row 6 is the farthest point, so the dialog that opens on the map shows that a pick
        // anywhere in the list reaches the map.
        list.getChildAt(6).performClick();
        assertTrue(screen.isFinishing());
        map.resume();
        idle(200);
        assertEquals("Kings Cross Station", shownDialogSsid());
    }

    /** Contribute the connected open network (a secured one gets a toast). */
    @Test
    public void contributesTheConnectedOpenNetwork() throws Exception {
        ActivityController<MapActivity> map = openMap();
        View popup = map.get().findViewById(R.id.popup);
        connect("Home", "11:22:33:44:55:66", WifiConfiguration.KeyMgmt.WPA_PSK);
        assertEquals("Connected to Wi-Fi", text(popup, R.id.popupText));
        popup.performClick();
        assertEquals("Connected Wi-Fi is secure, and cannot be contributed to World Wi-Fi.",
                ShadowToast.getTextOfLatestToast());
        // The secured network gets no entry in the scanner's map; the key joins SSID and BSSID
        // with a tilde.
        assertFalse(worldWifi().getScanner().getAccessPoints().containsKey("Home~11:22:33:44:55:66"));

        connect(CAFE, CAFE_BSSID, WifiConfiguration.KeyMgmt.NONE);
        popup.performClick();
        idle(200);
        assertEquals(CAFE, shownDialogSsid());

        scan(result(CAFE, CAFE_BSSID, "[ESS]"));
        map.get().findViewById(R.id.find_wifi).performClick();
        map.pause();
        ClosestAccessPointsActivity screen = follow(map.get());
        View row = rows(screen).getChildAt(0);
        // For the network in use, the distance column reads "Connected" instead of a distance.
        assertEquals("Connected", text(row, R.id.tv_distance));
        row.performClick();
        // Clicking the row contributes the network; the wait ends once the selected hotspot
        // reports that it was contributed.
        waitFor(() -> worldWifi().selectedHotspot.isContributed());

        List<String> found = new ArrayList<>();
        // LatLngBounds.from takes north, east, south, west. This box holds the area around the
        // contribution, and the wait ends once the server's own answer for it names Cafe.
        new BoundingBoxRequest(new GetPointsRequest(LatLngBounds.from(51.51, -0.12, 51.50, -0.13), 0, false, 0),
                (code, response) -> ((PointsResponse) response).getPoints().forEach(p -> found.add(p.getSsid(true))));
        waitFor(() -> found.contains(CAFE));
    }

    /** Open networks seen are stored and uploaded; a failed upload is queued again. */
    @Test
    public void scanLoopUploadsOpenNetworksAndRetries() throws Exception {
        openMap();
        connect(CAFE, CAFE_BSSID, WifiConfiguration.KeyMgmt.NONE);
        scan(result(CAFE, CAFE_BSSID, "[ESS]"), result("Home", "11:22:33:44:55:66", "[WPA2-PSK-CCMP][ESS]"));
        // The 300 seconds cover the upload loop's wait, after which the stored open networks are
        // sent.
        later(300);
        waitFor(() -> VendorServer.received("/maps/submit_open_points.json").size() == 1);
        String body = VendorServer.received("/maps/submit_open_points.json").get(0);
        assertTrue(body.contains(CAFE));
        // The WPA2 network seen in the same scan is never uploaded, and the pending count drops to
        // zero once the upload succeeds.
        assertFalse(body.contains("Home"));
        assertEquals(0, pending());

        VendorServer.stop();
        scan(result("Library", "66:55:44:33:22:11", "[ESS]"));
        later(300);
        // With the server stopped the upload fails, and the Library row is put back as pending
        // instead of being lost.
        waitFor(() -> pending() == 1);
        VendorServer.start();
        later(300);
        // The check expects a single recorded upload body after the restart, and that body must
        // contain Library.
        waitFor(() -> VendorServer.received("/maps/submit_open_points.json").size() == 1);
        assertTrue(VendorServer.received("/maps/submit_open_points.json").get(0).contains("Library"));
    }

    /** Pings queued while offline are sent online before a new one. */
    @Test
    public void pingsQueuedOfflineAreSentOnline() throws Exception {
        openMap();
        network(NetworkInfo.DetailedState.DISCONNECTED);
        later(150);
        // 150 seconds offline produce two queued pings and no request to the server.
        assertEquals(2, worldWifi().pendingPings.size());
        assertTrue(VendorServer.received("/maps/user_location.json").isEmpty());

        network(NetworkInfo.DetailedState.CONNECTED);
        later(60);
        waitFor(() -> VendorServer.received("/maps/user_location.json").stream()
                .filter(b -> b.contains("\"ping\"")).count() == 2);
        List<String> pings = new ArrayList<>();
        for (String b : VendorServer.received("/maps/user_location.json")) {
            // Each ping object is replaced by P, so a body holding two pings reads [P,P]. The
            // regex matches flat objects only, because [^}]* stops at the first closing brace.
            pings.add(b.replaceAll("\\{[^}]*\"event\":\"ping\"[^}]*}", "P"));
        }
        // One body must carry the two queued pings together and another the single new ping. The
        // message prints the reduced bodies if this fails.
        assertTrue(pings.toString(), pings.contains("[P,P]") && pings.contains("[P]"));
        assertTrue(worldWifi().pendingPings.isEmpty());
    }

    /** Connection state from broadcasts; the portal check keeps Connected on 423, else Walled. */
    @Test
    public void connectionStateAndCaptivePortalCheck() throws Exception {
        ActivityController<MapActivity> map = openMap();
        network(NetworkInfo.DetailedState.CONNECTING);
        assertEquals(WorldWifi.ConnectionState.Connecting, worldWifi().connectionState);
        connect(CAFE, CAFE_BSSID, WifiConfiguration.KeyMgmt.NONE);
        assertEquals(WorldWifi.ConnectionState.Connected, worldWifi().connectionState);
        assertEquals(CAFE, worldWifi().getConnectedSsid());
        waitFor(() -> VendorServer.received("/maps/user_location.json").toString()
                .contains("\"event\":\"connection\",\"bssid\":\"" + CAFE_BSSID + "\""));

        map.get().findViewById(R.id.popup).performClick();
        idle(200);
        // The decor view is kept so the same dialog can be checked again after the state changes.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Opening the dialog makes the app send the portal check request; the test waits for it
        // before reading the state.
        waitFor(() -> !VendorServer.received("/maps/test_garden.json").isEmpty());
        idle(300);
        assertEquals(WorldWifi.ConnectionState.Connected, worldWifi().connectionState);
        assertEquals("Connected to " + CAFE, text(dialog, R.id.ap_connected_text));
        // Because the server answered, the walled-garden marker stays hidden.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ap_walled_garden).getVisibility());

        VendorServer.stop();
        scan(result(CAFE, CAFE_BSSID, "[ESS]"));
        // With the server stopped, a new scan runs the check again, and the failed check changes
        // the state to Walled.
        waitFor(() -> worldWifi().connectionState == WorldWifi.ConnectionState.Walled);
        idle(300);
        // The dialog that is already open picks up the change and shows its walled-garden marker.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ap_walled_garden).getVisibility());

        network(NetworkInfo.DetailedState.DISCONNECTED);
        // A disconnected network resets the state to None.
        assertEquals(WorldWifi.ConnectionState.None, worldWifi().connectionState);
        // mobile data is no Wi-Fi connection
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(WorldWifi.ConnectionState.None, worldWifi().connectionState);
    }

    /** Wi-Fi off ends the scan loop; a broadcast with Wi-Fi on starts it again; a resumed screen scans. */
    @Test
    public void scanLoopStopsWithWifiOffAndRestarts() throws Exception {
        // Only the receivers are registered here, and no screen is opened.
        worldWifi().registerNetworkReceivers();
        wifi().setWifiEnabled(false);
        later(180);
        // After 180 seconds with Wi-Fi off, the scan loop has ended.
        assertFalse(worldWifi().scanning);
        shadowOf(wifi()).setScanResults(Arrays.asList(result(CAFE, CAFE_BSSID, "[ESS]")));
        later(180);
        // The results were set without a broadcast, and another 180 seconds pass without the app
        // taking them in, which shows that nothing polls while the loop is stopped.
        assertTrue(worldWifi().latestScanResults.isEmpty());

        wifi().setWifiEnabled(true);
        network(NetworkInfo.DetailedState.CONNECTED);
        idle(100);
        assertTrue(worldWifi().scanning);
        // Enabling Wi-Fi followed by the connectivity broadcast restarts the loop, which reads the
        // one result waiting.
        assertEquals(1, worldWifi().latestScanResults.size());

        // the first screen in front scans at once, not at the end of the 180 s background wait
        shadowOf(wifi()).setScanResults(Arrays.asList(result(CAFE, CAFE_BSSID, "[ESS]"),
                result("Library", "66:55:44:33:22:11", "[ESS]")));
        Robolectric.buildActivity(LegalActivity.class).setup();
        idle(100);
        // The two results can only have been read by the scan that the new screen started.
        assertEquals(2, worldWifi().latestScanResults.size());
    }

    /** Open = no WEP/PSK/SAE/EAP; secured unless saved with key management NONE. */
    @Test
    public void openAndSecuredNetworkRules() throws Exception {
        assertTrue(SignalIconHelper.isSupported(result(CAFE, CAFE_BSSID, "[ESS]")));
        // Null capabilities count as open, just as "[ESS]" does.
        assertTrue(SignalIconHelper.isSupported(result(CAFE, CAFE_BSSID, null)));
        for (String caps : new String[] {"[WEP]", "[WPA2-PSK-CCMP][ESS]", "[RSN-SAE-CCMP]", "[WPA2-EAP-CCMP]"}) {
            // WEP, PSK, SAE and EAP each make a network unsupported, whatever else the
            // capabilities string holds.
            assertFalse(caps, SignalIconHelper.isSupported(result(CAFE, CAFE_BSSID, caps)));
        }

        worldWifi().registerNetworkReceivers();
        connect(CAFE, CAFE_BSSID, WifiConfiguration.KeyMgmt.NONE);
        assertFalse(worldWifi().connectedNetworkSecured);
        connect("Home", "11:22:33:44:55:66", WifiConfiguration.KeyMgmt.WPA_PSK);
        assertTrue(worldWifi().connectedNetworkSecured);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Unsaved");
        shadowOf(wifi()).setConnectionInfo(info);
        network(NetworkInfo.DetailedState.CONNECTED);
        // The SSID Unsaved has no saved configuration, so its key management cannot be read and
        // the connection counts as secured.
        assertTrue(worldWifi().connectedNetworkSecured);
        network(null);
        // No active network at all also gives the None state.
        assertEquals(WorldWifi.ConnectionState.None, worldWifi().connectionState);
    }

    /** Uploads take at most 100 rows, a retry brings them back, a row keeps its strongest signal. */
    @Test
    public void uploadQueueRules() throws Exception {
        WifiScanStore store = WorldWifi.getScanStore();
        for (int i = 0; i < 150; i++) {
            // 150 distinct rows are stored, all waiting for upload.
            store.upsertOpen("Net" + i, "bssid" + i, 51.5, -0.12, -70, 10f, false, 0, 0, 0);
        }
        List<OpenPoint> first = store.fetchPendingUploads();
        assertEquals(100, first.size());
        assertEquals(50, store.fetchPendingUploads().size());
        // Each fetch takes the rows it returns off the pending list: 100 rows, then the remaining
        // 50, then none.
        assertTrue(store.fetchPendingUploads().isEmpty());
        store.markNotUploaded(first);
        // Only the first batch is put back, so the next fetch returns exactly those 100 rows.
        assertEquals(100, store.fetchPendingUploads().size());

        store.upsertOpen("Net0", "bssid0", 51.6, -0.12, -80, 10f, false, 0, 0, 0);
        // Net0 was fetched again just above, so it counts as uploaded. A weaker signal, -80
        // against the stored -70, leaves it that way even though the latitude changed.
        assertTrue(store.fetchPendingUploads().isEmpty());
        store.upsertOpen("Net0", "bssid0", 51.6, -0.12, -60, 10f, false, 0, 0, 0);
        List<OpenPoint> stronger = store.fetchPendingUploads();
        assertEquals(1, stronger.size());
        // A stronger signal of -60 queues the row again and replaces both the signal and the
        // position with the new reading.
        assertEquals(-60, stronger.get(0).signal);
        assertEquals(51.6, stronger.get(0).latitude, 1e-9);
    }
}
