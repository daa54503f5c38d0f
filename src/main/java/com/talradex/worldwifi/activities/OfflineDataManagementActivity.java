/*
 * Shows the offline map regions already stored on the device and lets the user delete one.
 * loadRegions asks WorldWifi for the list; onList maps each region's ID, as a string, to the name
 * decoded from its metadata, requests each region's status, keeps the array for ID lookup and
 * refreshes the list. Tapping an entry looks the region up by that ID and offers cancel or delete.
 * The add button opens through SubscriptionGatedOpenListener, and for unsubscribed users an
 * account button is animated into view while subscribed users have it hidden.
 */
package com.talradex.worldwifi.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mikepenz.materialdrawer.Drawer;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.fragments.Marker2;
import com.talradex.worldwifi.ui.DrawerFactory;
import app.countries.CountryAdapter;
import app.wifi.data.Callbacks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineDataManagementActivity extends AppCompatActivity implements Callbacks.Callback, CountryAdapter.CountrySelectionListener,
        Marker2, OfflineManager.ListOfflineRegionsCallback


{
    /**
     * Region ID string to display name; the adapter is built from this instance, so onList clears
     * and refills it instead of replacing it.
     */
    LinkedHashMap<String,String> regionNames = null;
    Map<String,Boolean> checkedStates = new HashMap<>();
    ListView listView = null;
    private String selectedId = "";
    LinearLayout adviceLayout;
    Toolbar toolbar;
    Drawer drawer = null;
    private ProgressDialog progressDialog;
    CountryAdapter adapter = null;

    /**
     * Regions from the latest onList; null until the first list arrives.
     */
    OfflineRegion[] regions;
    private LoadTask loadTask = null;


    public class LoadTask extends AsyncTask<List<String>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<String>[] params) {
            throw new AbstractMethodError();
        }
    }

    /**
     * Linear scan of the array from the latest onList; returns null when no ID matches.
     */
    private OfflineRegion findRegionById(int id)
    {
        for(OfflineRegion region: regions)
        {
            if(region.getID() == id)
                return region;
        }
        return null;
    }

    final  void dismissProgress()
    {
        // Any exception while dismissing is swallowed, and the field is left set.
        try {
            if ((progressDialog != null) && (progressDialog.isShowing()))
                progressDialog.dismiss();
        }
       catch (Exception e)
       {

       }
    }

    final void loadRegions()
    {
        // Results arrive asynchronously in onList, since this activity is the callback.
        WorldWifi.getInstance().listOfflineRegions(this);
    }

    final void updateAdapter()
    {
        try {
            if (regionNames != null) {
                if (adapter == null) {
                    adapter = new CountryAdapter(this, regionNames);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failure while binding the list logs it and closes the activity.
            finish();
        }
    }

    @Override
    public ManageAccessPointsActivity.SelectionLevel getMode() {
        // NONE marks this list as neither the country nor the city level of
        // ManageAccessPointsActivity.
        return ManageAccessPointsActivity.SelectionLevel.NONE;
    }

    public String getRegionName(OfflineRegion region)
    {
        String name = "";
        try {
            JSONObject jsonObject = new JSONObject(new String(region.getMetadata(), "UTF-8"));
            name = jsonObject.getString("FIELD_REGION_NAME");
        } catch (Exception exception) {

        }
        return  name;
    }

    @Override
    public void onCountrySelected(String regionId) {
        // The key is the region ID string built in onList, so it parses back to the number
        // findRegionById compares.
        selectedId = regionId;
        String name = regionNames.get(regionId);
        OfflineRegion region = findRegionById(Integer.valueOf(regionId));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.edit_downloaded_map) + " " + name + "?");
        AlertDialog dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelDeleteListener(this));
        // Delete sits on the neutral button, with the name and region handed to
        // ConfirmDeleteListener.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.delete), new ConfirmDeleteListener(this, name, region));
        dialog.show();
    }



    @Override
    public boolean isDownloaded(String name) {
        // Every entry here is a stored region, so each name counts as downloaded.
        return true;
    }

    public void showProgress(String name)
    {
        progressDialog = ProgressDialog.show(this, name, getString(R.string.please_wait), true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_data_management);
        FloatingActionButton addMapButton = findViewById(R.id.fabshowflags);

        addMapButton.setOnClickListener(new SubscriptionGatedOpenListener(this));

        listView = findViewById(R.id.list);
        final Button button = findViewById(R.id.animated_button_two);
        button.setOnClickListener(new OpenAccountClickListener(this));
        int iconId;
        if(!WorldWifi.getInstance().isSubscribed()) {
            // In onCreate the button has not been measured yet, so the animation runs from 0 up to
            // 120 over 1.5 seconds.
            ValueAnimator anim = ValueAnimator.ofInt(button.getMeasuredHeight(), 120);

            anim.addUpdateListener(new ButtonHeightAnimatorListener(this, button));
            anim.setDuration(1500);
            anim.start();
            // Grey add icon for unsubscribed users, white for subscribed ones.
            iconId = R.drawable.ic_add_grey_48dp;
        }
        else
        {
            button.setVisibility(View.GONE);
            iconId  = R.drawable.ic_add_white_48dp;
        }
        addMapButton.setImageResource(iconId);
        loadRegions();
        adviceLayout = findViewById(R.id.advice_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Offline Maps");
        drawer = DrawerFactory.create(this, toolbar);
        drawer.deselect();
        drawer.getDrawerItems().get(2).withSetSelected(true);
        // Asks for external storage write access each time the activity is created, with request
        // code 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        if(regionNames == null)
        {
            regionNames = new LinkedHashMap<>();
        }
        // Cleared on every list, so deleted regions drop out of it.
        regionNames.clear();
        boolean foundData = false;
        for(OfflineRegion region: offlineRegions) {
            String regionName = getRegionName(region);
            regionNames.put("" + region.getID(), regionName) ;
            // Each region's status is requested asynchronously and reported, with its name, to
            // RegionStatusCallback.
            region.getStatus(new RegionStatusCallback(this, regionName));
            foundData = true;
        }
        // The advice panel is only ever hidden here; an empty list leaves it as it was.
        if(foundData && adviceLayout != null)
        {
            adviceLayout.setVisibility(View.GONE);
        }
        // Stored after the loop, so findRegionById searches the same regions the list shows.
        regions = offlineRegions;
        updateAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a first launch lists the regions twice, once here and once from
        // onCreate.
        loadRegions();
    }

}
