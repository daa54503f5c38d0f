/*
 * Builds, at construction, the full list of tile coordinates for the box at each zoom from
 * startZoom through 16. Worker threads drain it through one synchronized method. Every 250
 * remaining tiles that method reports progress to the shared WorldWifi state. Once the list is
 * empty it reports 100 and returns null, which tells callers the job has no tiles left.
 */
package com.talradex.worldwifi.data;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queue of every map tile covering a box from startZoom up to zoom 16, handed out one at a time
 * across threads.
 */
public class GetTilesJob {

    public double minId;
    public LatLngBounds box;
    public String name = "";
    public boolean downloadAll;
    // Set, under the job's lock, when one of its tiles could not be stored.
    public boolean tileLost;
    private int startZoom;
    private double maxX, maxY;
    private int minX, minY;
    private Queue<GetTilesRequest> requests;
    private int initSize = 0;

    private static final int UPDATE_RATE = 250;

    public GetTilesJob(String name, LatLngBounds box) {
        this(name, box, 0, 0, 0, 0);
    }

    public GetTilesJob(String name, LatLngBounds box, int from, int epoch, int currentEpoch, int startZoom) {
        this.name = name;
        this.box = box;
        this.minId = from;
        this.startZoom = startZoom;

        // Every request is allocated here, and each zoom step adds about four times as many tiles
        // as the one before. initSize fixes the denominator used for later progress.
        requests = getTiles();
        initSize = requests.size();
    }

    private int latitudeToTileY(double latitude, double zoom) {
        double radLat = Math.PI * latitude / 180;
        // Web Mercator row: latitude 0 at zoom 1 gives ln(0 + 1) = 0, so (1 - 0) / 2 * 2 = 1. Rows
        // grow southward, which is why the north edge gives minY.
        return (int) Math.floor((1 - (Math.log(Math.tan(radLat) + 1 / Math.cos(radLat)) / Math.PI)) / 2 * Math.pow(2, zoom));
    }

    private int longitudeToTileX(double longitude, double zoom) {
        // Column: longitude -180 maps to 0 and longitude 0 at zoom 1 maps to 1. Longitude 180
        // exactly gives 2^z.
        return (int) Math.floor((longitude + 180) / 360 * Math.pow(2, zoom));
    }

    public LinkedList<GetTilesRequest> getTiles() {
        LinkedList<GetTilesRequest> tiles = new LinkedList<>();
        for(int z = startZoom; z <= 16; z++) {
            // The fields are overwritten on each zoom pass; only the loops below use them.
            this.minX = longitudeToTileX(box.getLonWest(), z);
            this.minY = latitudeToTileY(box.getLatNorth(), z);
            this.maxX = longitudeToTileX(box.getLonEast(), z);
            this.maxY = latitudeToTileY(box.getLatSouth(), z);
            for (int x = this.minX; x <= this.maxX; x++) {
                for (int y = this.minY; y <= this.maxY; y++) {
                    tiles.add(new GetTilesRequest(x, y, z));
                }
            }
        }
        return tiles;
    }

    public synchronized GetTilesRequest nextTileRequest() {
        int remaining = requests.size();
        if (remaining == 0) {
            WorldWifi.getInstance().updateTilesProgress(this.name, false, 100);
            return null;
        } else {
            if (remaining%UPDATE_RATE == 0) {
                // With initSize 1000 and 750 remaining, progress is 100 - 75 = 25. Nothing is
                // reported between multiples of 250.
                int progress = 100 - (int) ((float) remaining / initSize * 100);
                WorldWifi.getInstance().updateTilesProgress(this.name, true, progress);
            }
            // The size check and the poll run under the same lock, so poll cannot come back empty
            // here.
            return requests.poll();
        }
    }

    @Override
    public String toString() {
        return "GetTilesRequest: name = " + name + ", minId = " + minId + box;
    }

}
