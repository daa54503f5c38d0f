/*
 * Scan screen that lists the visible access points known to the shared scanner, nearest first.
 * loadAccessPoints keys each visible point by its distance, sorts the entries in ascending order,
 * and copies them into an insertion-ordered map. The adapter takes a snapshot of that map's keys
 * as an array, so each list position maps to one point. Tapping a row selects that point in the
 * shared state and closes the screen.
 */
package com.talradex.worldwifi.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import app.wifi.core.model.AccessPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiScanActivity
        extends AppCompatActivity {

    ListView listView = null;
    AccessPointAdapter adapter = null;
    /**
     * Distance-keyed points in display order; the LinkedHashMap's insertion order is the sort
     * order.
     */
    LinkedHashMap<Float, AccessPoint> accessPoints = null;

    private void showAccessPoints(LinkedHashMap<Float, AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
        listView = findViewById(R.id.list);
        refreshAdapter();
    }

    private void loadAccessPoints() {
        LinkedHashMap<Float, AccessPoint> tempMap = new LinkedHashMap<Float, AccessPoint>();
        // With no scanner map, an empty list is shown.
        if (WorldWifi.getInstance().getScanner().getAccessPoints() != null) {
            for (Map.Entry<String, AccessPoint> entry : WorldWifi.getInstance().getScanner().getAccessPoints().entrySet()) {
                AccessPoint ap = entry.getValue();
                if (ap.isVisible()) {
                    // Distance is the key; a point at the same distance as an earlier one is kept too.
                    DistanceComparator.putByDistance(tempMap, ap);
                }
            }
            // A LinkedHashMap keeps insertion order, so the entries are sorted and then copied
            // into a fresh map. For example, distances inserted as 40, 12, 25 come out as 12, 25,
            // 40.
            List<Map.Entry<Float, AccessPoint>> entries =
                    new ArrayList<Map.Entry<Float, AccessPoint>>(tempMap.entrySet());
            Collections.sort(entries,
                    new DistanceComparator(WifiScanActivity.this));
            tempMap = new LinkedHashMap<>();
            for (Map.Entry<Float, AccessPoint> entry : entries)
                tempMap.put(entry.getKey(), entry.getValue());
        }
        showAccessPoints(tempMap);
    }

    private void refreshAdapter() {
        // The first call builds the adapter and attaches it to the list; later calls only notify
        // the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        else {
            adapter = new AccessPointAdapter(this, accessPoints);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closest_access_points);
        setSupportActionBar(findViewById(R.id.toolbar));
        loadAccessPoints();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class AccessPointAdapter
            extends BaseAdapter {

        // Outer activity, finished by the item click listener
        final WifiScanActivity activity = WifiScanActivity.this;

        private final Context context;
        private final LinkedHashMap<Float, AccessPoint> accessPoints;
        /**
         * Snapshot of the map's keys in iteration order, taken in the constructor; position i
         * shows the point stored under keys[i].
         */
        private Float[] keys;

        public AccessPointAdapter(Context context, LinkedHashMap<Float, AccessPoint> accessPoints) {
            this.context = context;
            this.accessPoints = accessPoints;
            keys = accessPoints.keySet().toArray(new Float[accessPoints.size()]);
        }

        /**
         * Points where isWorldWifi is true get the wwzoomed_smaller drawable; all others get the
         * map pin.
         */
        private int iconFor(boolean isWorldWifi) {
            int resId;
            if (isWorldWifi)
                resId = R.drawable.wwzoomed_smaller;
            else
                resId = R.drawable.map_pin;
            return resId;
        }

        @Override
        public int getCount() {
            return accessPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return accessPoints.get(keys[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a new row view is inflated only when the list passes none in.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null && inflater != null) {
                convertView = inflater.inflate(R.layout.list_item_access_point_closest, parent, false);
            }

            // The point is looked up by its key from the snapshot; an empty SSID below is shown as
            // the unknown string.
            AccessPoint item = (AccessPoint) getItem(position);

            ((TextView) convertView.findViewById(R.id.tv_ssid)).setText(
                    item.getSsid(true).isEmpty() ? getString(R.string.unknown) : item.getSsid(true));
            ((TextView) convertView.findViewById(R.id.tv_distance)).setText(item.getDistanceText());

            ((ImageView) convertView.findViewById(R.id.iv_access_point)).setImageResource(iconFor(item.isWorldWifi()));

            // The speed results block of the shared row layout is hidden for every row in this
            // list.
            convertView.findViewById(R.id.lay_speed_results).setVisibility(View.GONE);

            // A new listener is set on each bind, so a recycled row always acts on the point it
            // currently shows.
            convertView.setOnClickListener(new AccessPointClickListener(AccessPointAdapter.this, item));

            return convertView;
        }

    }

}
