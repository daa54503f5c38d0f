/*
 * These tests hold the rules under offline downloads: the subscription gate set by
 * purchased-products replies, GetTilesJob's tile list and progress reports, and tile deletion
 * across overlapping regions. They also cover restart recovery of unfinished regions and a points
 * download after a map search. Regions are written straight into offline_ap through
 * AccessPointStore, and app.onCreate stands for a restart. The static helpers gotAll and offlineAp
 * read single columns of a region's row, and OfflineMapsTest uses them too.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.data.GetTilesJob;
import com.talradex.worldwifi.data.GetTilesRequest;
import com.talradex.worldwifi.state.WorldWifi;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import api.response.PurchaseResponse;
import app.wifi.data.AccessPointStore;
import server.VendorServer;

/**
 * The rules under offline downloads and the offline maps list: the subscription gate, the tile jobs and the saved regions.
 */
public class OfflineRulesTest extends AppTestBase {

    /**
     * These are the same bounds, so the tile counts here agree with OfflineMapsTest.
     */
    static final LatLngBounds CORK = OfflineMapsTest.CORK;

    /** Each purchased-products reply sets the subscription; the latest expiry names it. */
    @Test
    public void purchasedProductsOpenAndCloseTheGate() throws Exception {
        WorldWifi ww = WorldWifi.getInstance();
        int[] replies = {0};
        // The listener counts replies, so the first, unsubscribed answer is known to have arrived
        // before isSubscribed is asserted false.
        ww.getCreditTracker().addListener(() -> replies[0]++);
        ww.getCreditTracker().refreshIfStale(true);
        waitFor(() -> replies[0] > 0);
        assertFalse(ww.isSubscribed());
        VendorServer.setSubscription("Monthly", "2099-01-01");
        ww.getCreditTracker().refreshIfStale(true);
        waitFor(ww::isSubscribed);
        assertEquals("2099-01-01", ww.getSubscriptionExpiry());
        // A null subscription on the server closes the gate again after the next refresh.
        VendorServer.setSubscription(null, null);
        ww.getCreditTracker().refreshIfStale(true);
        waitFor(() -> !ww.isSubscribed());

        // Building the response is enough to update WorldWifi. Yearly wins because its 2030-05-01
        // expiry is later than Weekly's 2029-12-31. The credit product's 2040 expiry does not
        // count, because its type is not subscription.
        new PurchaseResponse("<hash><credit><worldCredit>0</worldCredit></credit><products>"
                + "<product><type>subscription</type><expiry>2030-05-01</expiry><name>Yearly</name></product>"
                + "<product><type>credit</type><expiry>2040-01-01</expiry><name>Credit</name></product>"
                + "<product><type>subscription</type><expiry>2029-12-31</expiry><name>Weekly</name></product>"
                + "</products></hash>");
        assertTrue(ww.isSubscribed());
        assertEquals("Yearly", ww.getSubscriptionName());
        assertEquals("2030-05-01", ww.getSubscriptionExpiry());
    }

    /** A tile job lists every tile of z 0 to 16 once and reports progress, ending at (false, 100). */
    @Test
    public void tileJobEnumeratesAndReportsProgress() {
        GetTilesJob job = new GetTilesJob("Cork", CORK);
        List<GetTilesRequest> tiles = job.getTiles();
        assertEquals(627, tiles.size());
        // The HashSet has the same size as the list, which shows that no tile appears twice.
        assertEquals(627, new HashSet<>(tiles).size());
        // The list starts with the single zoom-0 tile, then runs upward through the zooms.
        assertEquals(new GetTilesRequest(0, 0, 0), tiles.get(0));
        // the corner tiles at zoom 16: north-west and south-east
        assertTrue(tiles.contains(new GetTilesRequest(31216, 21667, 16)));
        assertTrue(tiles.contains(new GetTilesRequest(31237, 21686, 16)));
        assertFalse(tiles.contains(new GetTilesRequest(31238, 21686, 16)));

        List<String> reports = new ArrayList<>();
        // The listener records each report's tilesDownloading flag and average. Three reports
        // arrive, at tile progress 20, 60 and 100 percent, and only the last one reports false.
        WorldWifi.getInstance().getDownloadStatus((name, stats) -> reports.add(stats.tilesDownloading + " " + stats.getAverage()), "Cork");
        int served = 0;
        // nextTileRequest hands out each tile once and then returns null, which ends the loop.
        while (job.nextTileRequest() != null) {
            served++;
        }
        assertEquals(627, served);
        // the average halves the tiles' percentage while the map part is at 0
        assertEquals("[true 10, true 30, false 50]", reports.toString());
        assertNull(job.nextTileRequest());
    }

    /** Deleting a region's tiles keeps those another saved region also covers. */
    @Test
    public void deletingTilesKeepsSharedOnes() throws Exception {
        AccessPointStore store = new AccessPointStore(WorldWifi.getScanStore().getDatabase());
        // insertOfflineAp takes north, west, south, east, unlike LatLngBounds.from, which takes
        // the east longitude before the south latitude.
        store.insertOfflineAp("Cork", 51.9312, -8.5215, 51.8668, -8.4094);
        LatLngBounds east = LatLngBounds.from(51.90, -8.30, 51.88, -8.42);
        // East reaches west to -8.42, past Cork's east edge at -8.4094, so the two regions overlap
        // and some tiles are in both lists.
        store.insertOfflineAp("East", 51.90, -8.42, 51.88, -8.30);
        List<GetTilesRequest> cork = new GetTilesJob("Cork", CORK).getTiles();
        List<GetTilesRequest> kept = new GetTilesJob("East", east).getTiles();
        for (List<GetTilesRequest> tiles : List.of(cork, kept)) {
            for (GetTilesRequest t : tiles) {
                File f = tile(t);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), new byte[]{1});
            }
        }
        WorldWifi.getInstance().deleteTiles("Cork");
        int shared = 0;
        for (GetTilesRequest t : cork) {
            // After the delete, each Cork tile must exist exactly when East's list also holds it;
            // 46 tiles are shared.
            assertEquals(kept.contains(t), tile(t).exists());
            shared += kept.contains(t) ? 1 : 0;
        }
        assertEquals(46, shared);
        for (GetTilesRequest t : kept) {
            assertTrue(tile(t).exists());
        }
    }

    /** On start the app asks again for the points of unfinished regions, from their last id, and resumes their tiles. */
    @Test
    public void startRequeuesUnfinishedRegions() throws Exception {
        AccessPointStore store = new AccessPointStore(WorldWifi.getScanStore().getDatabase());
        store.insertOfflineAp("Cork", 51.9312, -8.5215, 51.8668, -8.4094);
        // Cork is left unfinished with last id 42. Dublin is complete for both points and tiles,
        // so a restart must leave it alone.
        store.updateLastId("Cork", 42, false);
        store.insertOfflineAp("Dublin", 53.4110, -6.3873, 53.2987, -6.1149);
        store.updateLastId("Dublin", 7, true);
        store.updateTilesDone("Dublin", true);

        app.onCreate();
        waitFor(() -> gotAll("Cork") && "true".equals(offlineAp("got_all_tiles", "Cork")));
        List<String> queries = VendorServer.received(MapPointsTest.BOUNDING_BOX);
        // The restart resumes Cork from minid=42 and not from 0.
        assertTrue(queries.contains("alat=51.9312&along=-8.4094&blat=51.8668&blong=-8.5215&geohash=gc&minid=42"));
        // No query carries Dublin's north latitude, so the restart asked nothing for it.
        assertFalse(queries.toString().contains("alat=53.411"));
    }

    /** A tile the server fails leaves the region's tiles unfinished, and the next start fetches it. */
    @Test
    public void lostTileLeavesTilesUnfinished() throws Exception {
        new AccessPointStore(WorldWifi.getScanStore().getDatabase()).insertOfflineAp("Cork", 51.9312, -8.5215, 51.8668, -8.4094);
        // Only the first request for the zoom-0 tile fails, so 626 of the 627 tiles land.
        VendorServer.answerNext("/osm_tiles/0/0/0.png", 500, "{}");
        app.onCreate();
        File tiles = new File(app.getDataDir(), "OfflineMaps");
        waitFor(() -> OfflineMapsTest.pngs(tiles) == 626);
        // Idling lets the job finish and record got_all_tiles as "false" before the check.
        idle(500);
        assertEquals("false", offlineAp("got_all_tiles", "Cork"));
        // A second start fetches the missing tile, which brings the count to 627 and sets the flag
        // to "true".
        app.onCreate();
        waitFor(() -> OfflineMapsTest.pngs(tiles) == 627 && "true".equals(offlineAp("got_all_tiles", "Cork")));
    }

    /** A city's points download completes even where the map has searched before. */
    @Test
    public void cityPointsCompleteAfterAMapSearch() throws Exception {
        // A map search over an area around Cork runs first. Waiting for its single query and
        // idling lets it settle before the city download covers the same ground.
        WorldWifi.getInstance().getScanner().queueSearch(LatLngBounds.from(52.0, -8.3, 51.8, -8.6), false);
        waitFor(() -> VendorServer.received(MapPointsTest.BOUNDING_BOX).size() == 1);
        idle(200);
        WorldWifi.getInstance().getScanner().saveAndQueue("Cork", CORK);
        waitFor(() -> gotAll("Cork"));
    }

    static boolean gotAll(String name) {
        return "true".equals(offlineAp("got_all", name));
    }

    /**
     * stringForQuery returns the first column of the first row; the region name is bound as an
     * argument, while the column name is concatenated into the SQL.
     */
    static String offlineAp(String column, String name) {
        return DatabaseUtils.stringForQuery(WorldWifi.getScanStore().getDatabase(),
                "SELECT " + column + " FROM offline_ap WHERE name = ?", new String[]{name});
    }

    /**
     * Tiles are stored as OfflineMaps/z/x/y.png under the app data dir, the same layout
     * OfflineMapsTest builds by hand.
     */
    File tile(GetTilesRequest t) {
        return new File(app.getDataDir(), "OfflineMaps/" + t.getZ() + "/" + t.getX() + "/" + t.getY() + ".png");
    }
}
