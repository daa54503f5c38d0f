/*
 * Tests AccessPointHelper, taken from the WorldWifi instance, and the bounding-box request against
 * VendorServer, which serves answers queued per path and records the queries it received. The
 * point, page and fullPage helpers build the server's JSON. The @Before listener appends each
 * ResultCode in arrival order, so each test can wait for a count or for a given code. The three
 * tests cover paging and the skipping of searched boxes, local deletion by a negative sync state,
 * and the parsing of points and HTTP errors.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.data.GetPointsRequest;
import com.talradex.worldwifi.state.WorldWifi;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import api.response.PointsResponse;
import app.server.request.BaseApi;
import app.server.request.BoundingBoxRequest;
import app.wifi.core.model.AccessPoint;
import app.wifi.data.AccessPointHelper;
import server.VendorServer;

/**
 * The rules under the map's markers: AccessPointHelper's paging and sync, and the parsing
 * of the bounding-box answer.
 */
public class MapPointsTest extends AppTestBase {

    /**
     * Path of the bounding-box endpoint, also used by MapTest to queue answers and read queries.
     */
    static final String BOUNDING_BOX = "/maps/get_bounding_box.json";
    /**
     * Mapbox's from takes north, east, south, west, in that order.
     */
    static final LatLngBounds PARIS = LatLngBounds.from(48.9, 2.47, 48.81, 2.22);

    AccessPointHelper pointsHelper;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    final List<AccessPointHelper.ResultCode> results = new ArrayList<>();

    @Before
    public void listen() {
        pointsHelper = WorldWifi.getInstance().getScanner();
        // The helper is shared through WorldWifi, so each test replaces its listener here before
        // queueing work.
        pointsHelper.setListener(new AccessPointHelper.Listener() {
            @Override
            public void onResult(AccessPointHelper.ResultCode resultCode, AccessPoint accessPoint) {
                results.add(resultCode);
            }

            @Override
            public void onPendingChanged(int remaining) {
            }
        });
    }

    /**
     * ss takes the ssid, bs the BSSID b<id> and ns the sync value; the helper keys points as
     * ssid~bssid, so point(1, "Cafe", ...) becomes "Cafe~b1", and the id-based latitude offset
     * places each point apart, e.g. id 3 at 48.85003.
     */
    static String point(int id, String ssid, int sync) {
        return "{\"ss\":\"" + ssid + "\",\"bs\":\"b" + id + "\",\"id\":" + id + ",\"la\":" + (48.85 + id * 1e-5)
                + ",\"lo\":2.35,\"geo\":\"u09tv\",\"cc\":\"FR\",\"co\":250,\"pr\":0,\"ns\":" + sync + "}";
    }

    static String page(String... points) {
        // With no points this gives an empty points array.
        return "{\"points\":[" + String.join(",", points) + "]}";
    }

    static String fullPage() {
        // The paging test depends on 999 points counting as a full page.
        String[] points = new String[999];
        for (int i = 0; i < points.length; i++) {
            points[i] = point(i + 1, "Cafe " + (i + 1), 100);
        }
        return page(points);
    }

    /**
     * AccessPointHelper paging: a full page is followed from its maxId only when downloading all;
     * otherwise its box is forgotten, while a box answered in full is not asked for again.
     */
    @Test
    public void pagesFullAnswersAndSkipsSearchedBoxes() throws Exception {
        VendorServer.answerNext(BOUNDING_BOX, 200, fullPage());
        // Downloading all, the first query starts at minid=0 and the full answer is followed from
        // its highest id, 999.
        pointsHelper.queueRequest("Paris", PARIS, true);
        waitFor(() -> VendorServer.received(BOUNDING_BOX).size() == 2);
        assertTrue(VendorServer.received(BOUNDING_BOX).get(0).endsWith("&minid=0"));
        assertTrue(VendorServer.received(BOUNDING_BOX).get(1).endsWith("&minid=999"));
        waitFor(() -> results.size() == 2);
        // All 999 points from the first page are held.
        assertEquals(999, pointsHelper.getAccessPoints().size());

        LatLngBounds rome = LatLngBounds.from(42, 12.6, 41.8, 12.4);
        VendorServer.answerNext(BOUNDING_BOX, 200, fullPage());
        // Only the first Rome search gets the full page: it is not followed and its box is
        // forgotten, so the second search asks again; that answer completes the box, and the third
        // search sends nothing and reports NoChange.
        for (int i = 0; i < 3; i++) {
            int answered = results.size();
            pointsHelper.queueSearch(rome, false);
            waitFor(() -> results.size() > answered);
        }
        // Waiting after the loop lets any late query show up before the count of 2 Paris plus 2
        // Rome queries is checked.
        idle(200);
        assertEquals(4, VendorServer.received(BOUNDING_BOX).size());
        assertEquals(AccessPointHelper.ResultCode.NoChange, results.get(results.size() - 1));
    }

    /**
     * AccessPointHelper sync: a negative sync state deletes a cached point from the server locally,
     * keeps one read from the database and adds no unknown one.
     */
    @Test
    public void negativeSyncStateDeletesPointsNotStored() throws Exception {
        VendorServer.answerNext(BOUNDING_BOX, 200, page(point(1, "Cafe", 100)));
        pointsHelper.queueSearch(PARIS, false);
        waitFor(() -> pointsHelper.getAccessPoint("Cafe~b1") != null);
        // This point is added through addAccessPoint rather than arriving in a server answer.
        pointsHelper.addAccessPoint(new AccessPoint("Stored", "b2", 48.85, 2.35, "u09tv", "FR", 100,
                AccessPoint.HotspotVisibility.PUBLIC, AccessPoint.ContributionStatus.NO, 0));

        VendorServer.answerNext(BOUNDING_BOX, 200, page(point(1, "Cafe", -1), point(2, "Stored", -1), point(3, "Gone", -1)));
        // This box encloses PARIS, so it is not the box already answered and a query is sent.
        pointsHelper.queueSearch(LatLngBounds.from(49, 2.5, 48.7, 2.1), false);
        waitFor(() -> results.contains(AccessPointHelper.ResultCode.Deleted));
        assertNull(pointsHelper.getAccessPoint("Cafe~b1"));
        assertNotNull(pointsHelper.getAccessPoint("Stored~b2"));
        assertNull(pointsHelper.getAccessPoint("Gone~b3"));
        // The deletion stays local: no removal request reaches the server.
        assertTrue(VendorServer.received("/maps/remove_access_point.json").isEmpty());
    }

    /**
     * PointsResponse and the bounding-box request: a point missing a key ends the list, bad JSON
     * gives no points, 401 is Unauthorised and another error Fail.
     */
    @Test
    public void parsesPointsAndErrors() throws Exception {
        final List<Object[]> answers = new ArrayList<>();
        // Each answer is stored as its code and response, in arrival order.
        BaseApi.ResultCallback callback = (code, response) -> answers.add(new Object[] {code, response});
        GetPointsRequest request = new GetPointsRequest(PARIS, 0, false, 0);
        // The middle point lacks its coordinates and other keys, so parsing stops there and point
        // 7 is dropped as well.
        VendorServer.answerNext(BOUNDING_BOX, 200, page(point(5, "Cafe", 100),
                "{\"ss\":\"Nowhere\",\"bs\":\"b6\",\"id\":6}", point(7, "Bar", 100)));
        VendorServer.answerNext(BOUNDING_BOX, 200, "<html>");
        // Volley tries a 401 once more.
        VendorServer.answerNext(BOUNDING_BOX, 401, "{}");
        // Five answers are queued for four requests, because the first 401 is consumed by the
        // retry.
        VendorServer.answerNext(BOUNDING_BOX, 401, "{}");
        VendorServer.answerNext(BOUNDING_BOX, 500, "{}");
        // Each request waits for its own answer before the next, so answer i belongs to request i.
        for (int i = 0; i < 4; i++) {
            new BoundingBoxRequest(request, callback);
            final int sent = i + 1;
            waitFor(() -> answers.size() == sent);
        }
        assertEquals(BaseApi.ResultCode.Success, answers.get(0)[0]);
        List<AccessPoint> points = ((PointsResponse) answers.get(0)[1]).getPoints();
        assertEquals(1, points.size());
        assertEquals("Cafe~b5", points.get(0).getId());
        // JSON that does not parse still counts as Success, with an empty point list.
        assertEquals(BaseApi.ResultCode.Success, answers.get(1)[0]);
        assertEquals(0, ((PointsResponse) answers.get(1)[1]).getPoints().size());
        assertEquals(BaseApi.ResultCode.Unauthorised, answers.get(2)[0]);
        assertEquals(BaseApi.ResultCode.Fail, answers.get(3)[0]);
    }
}
