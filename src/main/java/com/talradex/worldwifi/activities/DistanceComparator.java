package com.talradex.worldwifi.activities;

import android.app.Activity;

import java.util.Comparator;
import java.util.Map;

import app.wifi.core.model.AccessPoint;

/**
 * Orders entries by ascending float key, the distance.
 */
class DistanceComparator
    implements Comparator<Map.Entry<Float, AccessPoint>> {

    final Activity activity;

    DistanceComparator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Map.Entry<Float, AccessPoint> o1, Map.Entry<Float, AccessPoint> o2) {
        // Float.compareTo ranks NaN above every number, so a point with a NaN distance sorts last.
        return o1.getKey().compareTo(o2.getKey());
    }

    /**
     * Puts the point under its distance; a point at the same distance as an earlier one takes the
     * next smaller float, so both are kept.
     */
    static void putByDistance(Map<Float, AccessPoint> points, AccessPoint ap) {
        float distance = ap.getDistance();
        // A tie steps down to the nearest smaller float until the key is free. For example, two
        // points at 12.5 get keys 12.5 and 12.499999, and the later point sorts first.
        while (points.containsKey(distance))
            distance = Math.nextDown(distance);
        points.put(distance, ap);
    }

}
