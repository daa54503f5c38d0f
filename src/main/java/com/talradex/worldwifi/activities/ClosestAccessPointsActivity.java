/*
 * Shows access points from the shared WorldWifi state in one list whose rows depend on the chosen
 * tab. Each loader builds a float-keyed map. setAccessPoints copies that map into the single map
 * the adapter also holds, and refreshList either creates the adapter or rebuilds its key array.
 * Scan and location listeners are registered in onResume and removed in onPause and finish, and
 * each update redraws or reloads the current tab. Row clicks and the contribute dialog are handled
 * by separate listener classes, which are given the adapter and the point.
 */
package com.talradex.worldwifi.activities;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.DrawerFactory;

import app.wifi.core.model.AccessPoint;
import app.wifi.core.util.SignalIconHelper;
import app.server.request.BaseApi;
import api.response.SubmitAccessPointResponse;
import api.response.PurchaseItemResponse;
import api.response.ResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists access points in three tabs (scanned, closest, in range). The selected tab
 * decides which loader fills the list and how each row is drawn.
 */
public class ClosestAccessPointsActivity extends AppCompatActivity implements
        WorldWifi.ScanListener,
        WorldWifi.LocationListener,
        TabLayout.OnTabSelectedListener {

    /**
     * Looked up again in every setAccessPoints call. onCreate runs a loader, and so sets it,
     * before onResume registers any listener that could call refreshList.
     */
    ListView listView = null;
    /**
     * Shared by every getView call, so it holds the bar of the row drawn most recently, which
     * getView's last visibility step acts on.
     */
    RatingBar ratingBar;

    /**
     * Tab indices compared with TabLayout positions. Any position other than tabClosest and
     * tabInRange is handled as the scanned tab.
     */
    int tabScanned = 0;
    int tabClosest = 1;
    int tabInRange = 2;
    /**
     * Starts on the scanned tab, so onCreate first loads scanned points.
     */
    int selectedTab = tabScanned;

    private Drawer drawer = null;

    Toolbar toolbar;
    TextView emptyView;
    ImageView sproutView;

    TabLayout tabLayout;

    private static ClosestAccessPointsActivity instance;
    AccessPointAdapter adapter = null;
    /**
     * Keyed by distance, a point at the same distance as an earlier one taking the next smaller
     * float. The adapter holds this same map instance.
     */
    LinkedHashMap<Float, AccessPoint> accessPoints = null;

    /**
     * Redraws the current map without rebuilding it from the scanner.
     */
    @Override
    public void onLocationChanged(Location location) {
        refreshList();
    }

    @Override
    public void onScanResults(List<ScanResult> results, boolean wifiEnabled) {
        // Only the closest tab redraws its existing map. The in-range and scanned tabs rebuild
        // theirs from the latest scanner data.
        if (selectedTab == tabClosest) {
            refreshList();
        } else if (selectedTab == tabInRange) {
            loadInRangePoints();
        } else {
            loadScannedPoints();
        }
    }

    @Override
    public void finish() {
        super.finish();
        WorldWifi.getInstance().removeScanListener(this);
        WorldWifi.getInstance().removeLocationListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closest_access_points);

        emptyView = findViewById(R.id.empty);
        sproutView = findViewById(R.id.ww_sprout);

        setSupportActionBar(findViewById(R.id.toolbar));

        tabLayout = findViewById(R.id.tabs);
        // Registered before the first load. The first tab's contents come from the selectedTab
        // field, not from a selection event.
        tabLayout.addOnTabSelectedListener(this);

        if (selectedTab == tabClosest) {
            loadClosestPoints();
        } else if (selectedTab == tabInRange){
            loadInRangePoints();
        } else {
            loadScannedPoints();
        }

        toolbar = findViewById(R.id.toolbar);
        // Set through the activity, as the toolbar is its action bar.
        setTitle("Access Points");

        drawer = DrawerFactory.create(this, toolbar);

        drawer.deselect();

        // Index 4 is this screen's entry in the list built by DrawerFactory, and must follow that
        // order.
        drawer.getDrawerItems().get(4).withSetSelected(true);
    }

    @Override
    protected void onPause() {
        WorldWifi.getInstance().removeScanListener(this);
        WorldWifi.getInstance().removeLocationListener(this);
        // onResume sets it again.
        instance = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        instance = this;
        WorldWifi.getInstance().addScanListener(this);
        WorldWifi.getInstance().addLocationListener(this);
    }

    /**
     * Clears and refills the one map instance the adapter also holds instead of replacing the
     * reference, because a new map would leave the adapter drawing the old contents. The first
     * call creates that map, and the first refreshList hands it to the new adapter.
     */
    private void setAccessPoints(LinkedHashMap<Float, AccessPoint> accessPoints) {

        if (this.accessPoints == null) {
            this.accessPoints = new LinkedHashMap<>();
        }

        this.accessPoints.clear();
        this.accessPoints.putAll(accessPoints);

        listView = findViewById(R.id.list);
        refreshList();
    }

    private void loadClosestPoints() {
        // Only points that have a location are placed, keyed through
        // DistanceComparator.putByDistance. If the scanner's map is null, an empty map is passed
        // on and the empty and sprout views keep their current visibility.
        LinkedHashMap<Float, AccessPoint> closestPoints = new LinkedHashMap<>();
        if (WorldWifi.getInstance().getScanner().getAccessPoints() != null) {
            for (Map.Entry<String, AccessPoint> rawPoint : WorldWifi.getInstance().getScanner().getAccessPoints().entrySet()) {

                AccessPoint ap = rawPoint.getValue();

                if (ap.hasLocation()) {
                    DistanceComparator.putByDistance(closestPoints, ap);
                }
            }

            // The entries are sorted as a list and then put into a new LinkedHashMap in that
            // order, so the map's insertion order follows the comparator. The adapter's key array,
            // and so the row order, comes from that insertion order.
            List<Map.Entry<Float, AccessPoint>> entries = new ArrayList<>(closestPoints.entrySet());

            Collections.sort(entries, new DistanceComparator(this));

            int numAdded = 0;
            int numChecked = 0;

            // keeps points below 10000 among at most the first 26 sorted entries
            closestPoints = new LinkedHashMap<>();
            for (Map.Entry<Float, AccessPoint> point : entries) {
                // The key is the distance set by putByDistance. A point at 12000 is dropped but
                // still counts toward the 26 entries checked.
                if (point.getKey() < 10000) {
                    closestPoints.put(point.getKey(), point.getValue());
                    numAdded++;
                }

                if (++numChecked > 25) {
                    break;
                }
            }


            if (numAdded > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            // The sprout is hidden whenever the scanner map exists, even when no point passed the
            // filter.
            sproutView.setVisibility(View.INVISIBLE);
        }

        setAccessPoints(closestPoints);
    }

    /**
     * Same flow as loadClosestPoints, but a point must both have a location and report isInRange.
     */
    private void loadInRangePoints() {
        LinkedHashMap<Float, AccessPoint> inRangePoints = new LinkedHashMap<>();
        if (WorldWifi.getInstance().getScanner().getAccessPoints() != null) {
            for (Map.Entry<String, AccessPoint> rawPoint : WorldWifi.getInstance().getScanner().getAccessPoints().entrySet()) {

                AccessPoint ap = rawPoint.getValue();

                if (ap.hasLocation() && ap.isInRange()) {
                    DistanceComparator.putByDistance(inRangePoints, ap);
                }
            }

            List<Map.Entry<Float, AccessPoint>> entries = new ArrayList<>(inRangePoints.entrySet());

            Collections.sort(entries, new DistanceComparator(this));

            int numAdded = 0;
            int numChecked = 0;

            inRangePoints = new LinkedHashMap<>();
            for (Map.Entry<Float, AccessPoint> point : entries) {
                // For example, with 30 sorted entries the loop stops after the 26th, so at most 26
                // rows appear even when all of them pass the distance check.
                if (point.getKey() < 10000) {
                    inRangePoints.put(point.getKey(), point.getValue());
                    numAdded++;
                }

                if (++numChecked > 25) {
                    break;
                }
            }

            // The empty view is hidden first and shown again only when nothing was added. The
            // sprout is hidden only when something was added.
            emptyView.setVisibility(View.INVISIBLE);

            if (numAdded > 0) {
                sproutView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        setAccessPoints(inRangePoints);
    }

    /**
     * Builds rows straight from the latest raw scan results rather than the scanner's map, and
     * only once a last location exists. Without a location the map stays empty and the empty view
     * is shown.
     */
    private void loadScannedPoints() {
        LinkedHashMap<Float, AccessPoint> scanned = new LinkedHashMap<>();

        // Increasing float keys (0, 1, 2 …) keep scan order. Any value above 0 means at least one
        // row was added.
        float keyVal = 0;

        List<ScanResult> results = WorldWifi.getInstance().latestScanResults;

        // SSIDs already added, so the first result for a name wins. Results named Home, Cafe, Home
        // give key 0 to Home and key 1 to Cafe.
        Set<String> added = new HashSet<>();

        if (WorldWifi.getInstance().getLastLocation() != null) {
            for (ScanResult result : results) {
                // A result is skipped when its SSID is the literal Unknown, is empty or was
                // already added, or when the result fails SignalIconHelper.isUsable.
                if (!result.SSID.equals("Unknown")
                        && !result.SSID.isEmpty()
                        && !added.contains(result.SSID)
                        && SignalIconHelper.isUsable(result)) {

                    // Each row wraps the raw ScanResult in a new AccessPoint marked CONTRIBUTED
                    // and ADDED.
                    scanned.put(keyVal, new AccessPoint(result, AccessPoint.HotspotVisibility.CONTRIBUTED, AccessPoint.ContributionStatus.ADDED));
                    added.add(result.SSID);
                    keyVal++;
                }
            }
        }

        if (keyVal > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        sproutView.setVisibility(View.INVISIBLE);
        setAccessPoints(scanned);
    }

    /**
     * The first call builds the adapter over the activity's map and attaches it to listView. Later
     * calls only rebuild the adapter's key array and notify it, because the adapter already holds
     * this same map.
     */
    private void refreshList() {

        if (adapter == null) {
            adapter = new AccessPointAdapter(this, accessPoints);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(accessPoints);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves rows from the activity's float-keyed map through a key array, so position i shows the
     * point under the i-th key in insertion order. As a request callback it also marks a point as
     * uploaded after a successful submit.
     */
    class AccessPointAdapter extends BaseAdapter implements BaseApi.ResultCallback {

        // Outer activity, finished by the row and dialog listeners
        final ClosestAccessPointsActivity activity = ClosestAccessPointsActivity.this;

        private final Context context;
        /**
         * The same instance as the activity's accessPoints field. setAccessPoints changes its
         * contents in place.
         */
        private final LinkedHashMap<Float, AccessPoint> accessPoints;
        /**
         * Snapshot of the map's keys in insertion order. getCount reads the map directly while
         * getItem goes through this array, so the two agree only after updateItems has run for the
         * current contents.
         */
        private Float[] keys;
        private int selectedTab;

        public AccessPointAdapter(Context context, LinkedHashMap<Float, AccessPoint> accessPoints) {
            this.context = context;
            this.accessPoints = accessPoints;
            keys = this.accessPoints.keySet().toArray(new Float[accessPoints.size()]);
        }

        public void setSelectedTab(int selectedTab) {
            this.selectedTab = selectedTab;
        }

        /**
         * Maps a signal level to one of four drawables: 4 gives wifi_3d_3, 3 gives wifi_3d_2, both
         * 2 and 1 give wifi_3d_1, and 0 or any other value, such as 5 or -1, gives wifi_3d_0.
         */
        private int iconForLevel(int level) {

            switch (level) {
                case 4:
                    return R.drawable.wifi_3d_3;
                case 3:
                    return R.drawable.wifi_3d_2;
                case 2:
                    return R.drawable.wifi_3d_1;
                case 1:
                    return R.drawable.wifi_3d_1;
                case 0:
                default:
                    return R.drawable.wifi_3d_0;
            }
        }

        @Override
        public void onResult(BaseApi.ResultCode result, ResponseParser parser) {
            if (parser instanceof SubmitAccessPointResponse) {

                SubmitAccessPointResponse lr = (SubmitAccessPointResponse) parser;
                if (result == BaseApi.ResultCode.Success) {
                    lr.getItem().setContributionStatus(AccessPoint.ContributionStatus.UPLOADED);
                }
            } else if (parser instanceof PurchaseItemResponse) {

            }
        }

        /**
         * Rebuilds keys from the adapter's own map, which is the instance the activity has just
         * refilled. The array is sized from the argument, which is that same map when called from
         * refreshList.
         */
        public void updateItems(LinkedHashMap<Float, AccessPoint> accessPoints) {
            this.keys = this.accessPoints.keySet().toArray(new Float[accessPoints.size()]);
        }

        @Override
        public int getCount() {
            return accessPoints.size();
        }

        @Override
        public Object getItem(int i) {
            return accessPoints.get(keys[i]);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null && inflater != null) {
                view = inflater.inflate(R.layout.list_item_access_point_closest_new2, viewGroup, false);
            }

            final AccessPoint ap = (AccessPoint) getItem(i);

            // The tab is read from the activity at draw time. A tab change reloads through
            // setAccessPoints and refreshList, so the rows are redrawn in the new tab's style.
            if (ClosestAccessPointsActivity.this.selectedTab == tabClosest) {
                // In all three branches the SSID falls back to the unknown string resource when
                // getSsid(true) is empty.
                int level = ap.getSignalLevel();

                ((TextView) view.findViewById(R.id.tv_ssid)).setText(ap.getSsid(true).isEmpty()?ClosestAccessPointsActivity.this.getString(R.string.unknown) : ap.getSsid(true));
                ((TextView) view.findViewById(R.id.tv_distance)).setText("Distance: " + ap.getDistanceText());
                ratingBar = view.findViewById(R.id.ratingBar);
                // The rating is halved for the bar, so a rating of 7 shows 3.5 stars.
                ratingBar.setRating(ap.getRating() / 2.0F);

                ((ImageView) view.findViewById(R.id.iv_access_point)).setImageResource(iconForLevel(level));

                ((ImageView) view.findViewById(R.id.iv_download_status)).setImageResource(R.drawable.ic_navigate_next_grey_48dp);

                // Closest rows always show the grey arrow, and a click goes to
                // AccessPointSelectListener.
                view.setOnClickListener(new AccessPointSelectListener(this, ap));

            } else if (ClosestAccessPointsActivity.this.selectedTab == tabInRange) {
                int level = ap.getSignalLevel();

                ((TextView) view.findViewById(R.id.tv_ssid)).setText(ap.getSsid(true).isEmpty()?ClosestAccessPointsActivity.this.getString(R.string.unknown) : ap.getSsid(true));
                ((TextView) view.findViewById(R.id.tv_distance)).setText("Distance: " + ap.getDistanceText());
                ratingBar = view.findViewById(R.id.ratingBar);
                ratingBar.setRating(ap.getRating() / 2.0F);

                ((ImageView) view.findViewById(R.id.iv_access_point)).setImageResource(iconForLevel(level));

                // In-range rows show a green tick for contributed points and a grey cross
                // otherwise, and a click goes to AccessPointActionListener.
                if (ap.isContributed()) {
                    ((ImageView) view.findViewById(R.id.iv_download_status)).setImageResource(R.drawable.ic_done_green_48dp);
                } else {
                    ((ImageView) view.findViewById(R.id.iv_download_status)).setImageResource(R.drawable.ic_clear_grey_48dp);
                }

                view.setOnClickListener(new AccessPointActionListener(this, ap));
            } else {
                ((ImageView) view.findViewById(R.id.iv_download_status)).setImageResource(R.drawable.ic_navigate_next_grey_48dp);
                // Scanned rows show In Range in place of a distance and never show a rating, and a
                // click goes to AccessPointSaveListener.
                int level = ap.getSignalLevel();

                ((TextView) view.findViewById(R.id.tv_ssid)).setText(ap.getSsid(true).isEmpty()?ClosestAccessPointsActivity.this.getString(R.string.unknown) : ap.getSsid(true));

                ((TextView) view.findViewById(R.id.tv_distance)).setText("In Range");

                // Shows "Connected" when the BSSID equals getConnectedBssid() with colons removed (for
                // example "aa:bb" becomes "aabb") and the SSID equals getConnectedSsid().
                if (ap.getBssid().equals(WorldWifi.getInstance().getConnectedBssid().replace(":", "")) &&
                        ap.getSsid(true).equals(WorldWifi.getInstance().getConnectedSsid())) {
                    ((TextView) view.findViewById(R.id.tv_distance)).setText("Connected");
                }


                ratingBar = view.findViewById(R.id.ratingBar);

                // GONE also removes the bar from the layout. Because this row view may later be
                // recycled for another tab, the other branches set the bar VISIBLE again before
                // returning.
                ratingBar.setVisibility(View.GONE);

                ((ImageView) view.findViewById(R.id.iv_access_point)).setImageResource(iconForLevel(level));

                view.setOnClickListener(new AccessPointSaveListener(this, ap));

                // the rating bar stays hidden for scanned points
                return view;
            }

            ratingBar.setVisibility(View.VISIBLE);
            return view;
        }

        /**
         * Builds a dialog with no title from contribute_button_layout. requestFeature comes before
         * setContentView, because Android needs window features requested before any content is
         * added. The buttons are looked up only after the content is set.
         */
        void showContributeDialog(final AccessPoint ap) {

            Dialog dialog = new Dialog(context);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(ClosestAccessPointsActivity.this.getLayoutInflater().inflate(R.layout.contribute_button_layout, null));
            dialog.show();

            // A contributed point shows the contribution layout and hides the contribute button.
            // Otherwise the contribute button gets the same listener type as the navigate button.
            if (ap.isContributed()) {
                dialog.findViewById(R.id.layout_contrib).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.button_contribute).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.button_contribute).setOnClickListener(new AccessPointOpenListener(this, ap));
            }

            dialog.findViewById(R.id.button_navigate).setOnClickListener(new AccessPointOpenListener(this, ap));

            // The delete and cancel listeners are given the dialog itself as well as the adapter.
            dialog.findViewById(R.id.button_delete).setOnClickListener(new AccessPointForgetListener(this, ap, dialog));

            dialog.findViewById(R.id.button_cancel).setOnClickListener(new DialogDismissListener(this, dialog));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        selectedTab = tab.getPosition();

        if (adapter != null) {
            adapter.setSelectedTab(selectedTab);
        }

        if (selectedTab == tabClosest) {
            loadClosestPoints();
        } else if (selectedTab == tabInRange) {
            loadInRangePoints();
        } else {
            loadScannedPoints();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
