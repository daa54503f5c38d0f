/*
 * Robolectric tests drive the offline-map screens against the scripted VendorServer. They cover a
 * city download behind the subscription gate, the downloaded-maps list and its delete, the Mapbox
 * offline manager map, and the reuse of city rows in the list adapter. Each test scripts the
 * server (a subscription, or the next reply to a path) before the click that sends the request. It
 * then polls app state with waitFor and idles the main looper so that posted UI updates land. The
 * static helpers read list rows and count tile files, and OfflineRulesTest reuses CORK and pngs;
 * the tests read the offline_ap table through that class's helpers.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.talradex.worldwifi.activities.ManageAccessPointsActivity;
import com.talradex.worldwifi.activities.OfflineDataManagementActivity;
import com.talradex.worldwifi.activities.OfflineManagerActivity;
import com.talradex.worldwifi.data.GetTilesJob;
import com.talradex.worldwifi.data.GetTilesRequest;
import com.talradex.worldwifi.state.WorldWifi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.VendorServer;

/**
 * Downloading a city offline, the offline maps list and the offline manager map.
 */
public class OfflineMapsTest extends AppTestBase {

    /**
     * The corners are given north, east, south, west. The bounding-box query at the first test
     * carries them in that order: alat/along is the north-east corner, and blat/blong is the
     * south-west one.
     */
    static final LatLngBounds CORK = LatLngBounds.from(51.9312, -8.4094, 51.8668, -8.5215);

    /** The subscription gate, then a city's map region, access points (kept on the phone) and tiles. */
    @Test
    public void downloadsACityWithASubscription() throws Exception {
        // The account exists but has no subscription yet, so the first click must hit the gate.
        signUpAndVerify();
        OfflineDataManagementActivity offline = Robolectric.buildActivity(OfflineDataManagementActivity.class)
                .setup().get();
        // This drops anything setup started, so the assertNull below sees only what the gated
        // click started.
        Shadows.shadowOf(offline).clearNextStartedActivities();
        offline.findViewById(R.id.fabshowflags).performClick();
        assertEquals("Downloading offline maps requires a subscription", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(offline).getNextStartedActivity());

        // The subscription is set on the server side. The forced refresh fetches it, and waitFor
        // polls until the reply has updated WorldWifi, because the refresh answers asynchronously.
        VendorServer.setSubscription("Monthly", "2099-01-01");
        WorldWifi.getInstance().getCreditTracker().refreshIfStale(true);
        waitFor(() -> WorldWifi.getInstance().isSubscribed());
        offline.findViewById(R.id.fabshowflags).performClick();
        ManageAccessPointsActivity manage = follow(offline);
        ListView list = manage.findViewById(R.id.list);
        // Clicking the country expands its cities; clicking Cork then opens the confirm dialog
        // whose positive button starts the download.
        row(list, "Ireland").performClick();
        row(list, "Cork").performClick();
        // The reply has to be queued before the confirm click, because that click sends the
        // bounding-box request; the page holds a single point.
        VendorServer.answerNext(MapPointsTest.BOUNDING_BOX, 200, MapPointsTest.page(MapPointsTest.point(1, "Cafe", 100)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        waitFor(() -> progressText(row(list, "Cork")).endsWith("% completed"));

        File tiles = new File(app.getDataDir(), "OfflineMaps");
        // The app and the test enumerate tiles with the same GetTilesJob, so this is the exact
        // number of files the download must leave; for CORK it is 627.
        int count = new GetTilesJob("Cork", CORK).getTiles().size();
        // The download is complete only when every tile file is non-empty on disk and the region's
        // got_all_tiles column reads "true".
        waitFor(() -> pngs(tiles) == count && "true".equals(OfflineRulesTest.offlineAp("got_all_tiles", "Cork")));
        // Three seconds of main-looper time lets delayed row updates post the final text.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Downloaded (0MB)", progressText(row(list, "Cork")));
        // minid=0 marks a download starting from scratch; a resumed one sends the stored last id
        // instead, as in OfflineRulesTest.
        assertTrue(VendorServer.received(MapPointsTest.BOUNDING_BOX)
                .contains("alat=51.9312&along=-8.4094&blat=51.8668&blong=-8.5215&geohash=gc&minid=0"));
        assertTrue(OfflineRulesTest.gotAll("Cork"));
        // This zoom-16 tile lies inside Cork's corner tiles, x 31216 to 31237 and y 21667 to
        // 21686. Its first four bytes must open the PNG signature (137, 'P', 'N', 'G'), which
        // shows that a real image was written and not an empty file.
        byte[] png = Files.readAllBytes(new File(tiles, "16/31226/21677.png").toPath());
        assertArrayEquals(new byte[]{(byte) 137, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // the city's points are kept on the phone and come back when the app starts again
        app.onCreate();
        waitFor(() -> WorldWifi.getInstance().getScanner().getAccessPoints().containsKey("Cafe~b1"));
    }

    /** The offline maps list shows each region with its size; deleting drops it, its tiles and its row. */
    @Test
    public void listsAndDeletesARegion() throws Exception {
        // This stores the region and queues its points download; waiting for got_all means the
        // region's offline_ap row is complete before its tiles are written by hand.
        WorldWifi.getInstance().getScanner().saveAndQueue("Cork", CORK);
        waitFor(() -> OfflineRulesTest.gotAll("Cork"));
        File tiles = new File(app.getDataDir(), "OfflineMaps");
        // One byte per tile is enough, because pngs counts every non-empty file.
        for (GetTilesRequest t : new GetTilesJob("Cork", CORK).getTiles()) {
            File f = new File(tiles, t.getZ() + "/" + t.getX() + "/" + t.getY() + ".png");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
        }
        // The Mapbox region's metadata carries the name as JSON under FIELD_REGION_NAME. Both
        // callbacks do nothing; the list screen built next finds the region through the manager.
        WorldWifi.getInstance().offlineManager.createOfflineRegion(
                new OfflineTilePyramidRegionDefinition("mapbox://styles/mapbox/light-v9", CORK, 0, 14, 1),
                "{\"FIELD_REGION_NAME\":\"Cork\"}".getBytes(StandardCharsets.UTF_8),
                new OfflineManager.CreateOfflineRegionCallback() {
                    public void onCreate(OfflineRegion region) {
                    }

                    public void onError(String error) {
                    }
                });
        OfflineDataManagementActivity offline = Robolectric.buildActivity(OfflineDataManagementActivity.class)
                .setup().get();
        ListView list = offline.findViewById(R.id.list);
        assertEquals("0 MB", progressText(row(list, "Cork")));
        // With at least one region listed, the advice layout stays hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.advice_layout).getVisibility());

        row(list, "Cork").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.edit_downloaded_map) + " Cork?", Shadows.shadowOf(dialog).getMessage());
        // The neutral button deletes. The checks that follow show that the delete removes the row,
        // every tile file and every offline_ap record.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, pngs(tiles));
        assertEquals(0, DatabaseUtils.queryNumEntries(WorldWifi.getScanStore().getDatabase(), "offline_ap"));
        // the download screen no longer shows the city as downloaded
        ManageAccessPointsActivity manage = Robolectric.buildActivity(ManageAccessPointsActivity.class).setup().get();
        ListView cities = manage.findViewById(R.id.list);
        row(cities, "Ireland").performClick();
        // The city list reads the same stored state, so Cork's percentage is hidden once the
        // region is gone.
        assertEquals(View.GONE, row(cities, "Cork").findViewById(R.id.percTextView).getVisibility());
    }

    /** Behind the subscription, the offline manager map creates a region from the visible area, lists, zooms to and deletes it. */
    @Test
    public void managesRegionsOnTheMap() throws Exception {
        // the drawer's entry is behind the same subscription gate as a city download
        OfflineDataManagementActivity offline = Robolectric.buildActivity(OfflineDataManagementActivity.class)
                .setup().get();
        Shadows.shadowOf(offline).clearNextStartedActivities();
        RecyclerView drawer = offline.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Adapter position 8 is the offline manager entry; this depends on the drawer's item
        // order.
        drawer.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertEquals("Downloading offline maps requires a subscription", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(offline).getNextStartedActivity());
        VendorServer.setSubscription("Monthly", "2099-01-01");
        WorldWifi.getInstance().getCreditTracker().refreshIfStale(true);
        waitFor(() -> WorldWifi.getInstance().isSubscribed());
        drawer.findViewHolderForAdapterPosition(8).itemView.performClick();
        OfflineManagerActivity activity = follow(offline);
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        MapboxMap[] map = {null};
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // Idling lets getMapAsync deliver the map into map[0] before it is used.
        idle(100);
        activity.findViewById(R.id.list_button).performClick();
        idle(50);
        assertEquals(app.getString(R.string.toast_no_regions_yet), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.download_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the name field untouched shows dialog_toast, and no download starts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(app.getString(R.string.dialog_toast), ShadowToast.getTextOfLatestToast());
        // The region is made from the visible area, so this camera position (51.9, -8.47, zoom 12)
        // is what choosing the region from the list must restore later.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.9, -8.47), 12));
        activity.findViewById(R.id.download_button).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("Cork centre");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        View bar = activity.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The progress bar shows during the download; three seconds of looper time let it finish,
        // after which the bar turns INVISIBLE, not GONE.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.toast_region_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // The camera moves far away, so the position checks after the list choice prove that the
        // choice moved the camera back.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2));
        activity.findViewById(R.id.list_button).performClick();
        idle(50);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cork centre", dialog.getListView().getAdapter().getItem(0).toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals("Cork centre", ShadowToast.getTextOfLatestToast());
        // Latitude and longitude must match within 0.01, and the zoom must be exactly 12.
        assertEquals(51.9, map[0].getCameraPosition().target.getLatitude(), 0.01);
        assertEquals(-8.47, map[0].getCameraPosition().target.getLongitude(), 0.01);
        assertEquals(12, map[0].getCameraPosition().zoom, 0);

        activity.findViewById(R.id.list_button).performClick();
        idle(50);
        // In the region list, the neutral button deletes the region shown first; the list is empty
        // afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(50);
        assertEquals(app.getString(R.string.toast_region_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        activity.findViewById(R.id.list_button).performClick();
        idle(50);
        assertEquals(app.getString(R.string.toast_no_regions_yet), ShadowToast.getTextOfLatestToast());
    }

    /** A city row the list reuses for another city shows nothing of the first one's download. */
    @Test
    public void reusedCityRowDropsTheOtherDownload() throws Exception {
        ListView list = Robolectric.buildActivity(ManageAccessPointsActivity.class).setup().get().findViewById(R.id.list);
        row(list, "Ireland").performClick();
        // A progress value of 40 shows as 20% because the row averages the tile percentage with a
        // map part still at 0: (0 + 40) / 2 = 20.
        WorldWifi.getInstance().updateDownloadProgress("Cork", true, 40);
        // A null convertView makes the adapter build a new row for position 0, which is Cork.
        View reused = list.getAdapter().getView(0, null, list);
        assertEquals("20% completed", progressText(reused));
        // Passing the same view as convertView rebinds it to position 1, Dublin.
        assertEquals("Dublin", ((TextView) list.getAdapter().getView(1, reused, list).findViewById(R.id.tv_country_name)).getText().toString());
        // A later Cork update must not draw onto the row now bound to Dublin, so its percentage
        // stays GONE and its bar INVISIBLE.
        WorldWifi.getInstance().updateDownloadProgress("Cork", true, 60);
        idle(50);
        assertEquals(View.GONE, reused.findViewById(R.id.percTextView).getVisibility());
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.progressBar5).getVisibility());
    }

    /**
     * The helper idles 50 ms first so pending list layout runs. It searches only the attached
     * children, so a row scrolled out of view fails with an AssertionError.
     */
    static View row(ListView list, String name) throws Exception {
        idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_country_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String progressText(View row) {
        return ((TextView) row.findViewById(R.id.percTextView)).getText().toString();
    }

    /**
     * The helper counts the non-empty files under dir, recursing into subfolders. Empty files are
     * skipped, and a missing dir counts 0 because listFiles then returns null.
     */
    static int pngs(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            n += f.isDirectory() ? pngs(f) : f.length() > 0 ? 1 : 0;
        }
        return n;
    }
}
