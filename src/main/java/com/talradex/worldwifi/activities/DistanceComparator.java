package com.talradex.worldwifi.activities;

import java.util.Comparator;
import java.util.Map;

import app.wifi.core.model.AccessPoint;

/**
 * Orders entries by ascending float key, the distance.
 */
class DistanceComparator
    implements Comparator<Map.Entry<Float, AccessPoint>> {

    final ClosestAccessPointsActivity activity;

    DistanceComparator(ClosestAccessPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Map.Entry<Float, AccessPoint> o1, Map.Entry<Float, AccessPoint> o2) {
        return o1.getKey().compareTo(o2.getKey());
    }

}
