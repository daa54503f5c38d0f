/*
 * Saves the map area on screen as a named offline region, and lists or deletes stored regions. The
 * two buttons call downloadRegion or listRegions through small listener classes. A name typed into
 * the dialog leads to createOfflineRegion. offlineRegion must hold the created region before
 * onRegionCreated starts the download, and RegionDownloadObserver then reports that download on
 * progressBar. mapboxMap must be set by the map-ready callback before a region is defined, and
 * each lifecycle call is passed on to the MapView.
 */
package com.talradex.worldwifi.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import org.json.JSONObject;

/**
 * Map screen that stores the visible area as a named offline region, and lists the stored regions
 * to zoom to or delete.
 */
public class OfflineManagerActivity extends AppCompatActivity {

    MapView mapView;
    // Set by MapReadyCallback; null until the map is ready.
    MapboxMap mapboxMap;
    /**
     * The region being downloaded; onRegionCreated reads it, so it has to be set before that call.
     */
    OfflineRegion offlineRegion;
    /**
     * Index of the region checked in the list dialog; listRegions sets it back to 0 each time it
     * opens.
     */
    int selectedRegionIndex = 0;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_manager);
        mapView = findViewById(R.id.mapView);
        // The MapView gets the saved state here, the same bundle that onSaveInstanceState fills
        // below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new MapReadyCallback(this));
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.download_button).setOnClickListener(new DownloadRegionClickListener(this));
        findViewById(R.id.list_button).setOnClickListener(new ListRegionsClickListener(this));
    }

    /**
     * Asks for a name for the visible area.
     */
    void downloadRegion() {
        EditText regionNameField = new EditText(this);
        regionNameField.setHint(R.string.offline_region_name_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.offline_region_name_title)
                .setView(regionNameField)
                .setPositiveButton(R.string.download, new CreateRegionDialogListener(this, regionNameField))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .show();
    }

    /**
     * Lists the stored regions; the dialog starts with the first one checked.
     */
    void listRegions() {
        selectedRegionIndex = 0;
        WorldWifi.getInstance().offlineManager.listOfflineRegions(new OfflineRegionsDialogCallback(this));
    }

    /**
     * Defines a region from the visible area, from the current zoom to zoom 14, with
     * the name as metadata.
     */
    void createOfflineRegion(String regionName) {
        // Tiles cover the visible bounds from the camera's zoom up to 14, at the screen's pixel
        // density; with the camera at zoom 11 the region spans zoom 11 through 14. mapboxMap must
        // not be null here.
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                "mapbox://styles/mapbox/light-v9",
                mapboxMap.getProjection().getVisibleRegion().latLngBounds,
                mapboxMap.getCameraPosition().zoom,
                14,
                getResources().getDisplayMetrics().density);

        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            // The name is stored as JSON under FIELD_REGION_NAME, the key that getRegionName reads
            // back.
            jsonObject.put("FIELD_REGION_NAME", regionName);
            metadata = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception exception) {
            Log.e("OffManActivity", "Failed to encode metadata: " + exception.getMessage());
            // When encoding fails the region is still created, with null metadata.
            metadata = null;
        }

        WorldWifi.getInstance().offlineManager.createOfflineRegion(definition, metadata,
                new CreateRegionCallback(this, regionName));
    }

    /**
     * Starts downloading offlineRegion, showing its progress on the bar.
     */
    void onRegionCreated() {
        // The bar changes to a determinate scale starting at 0, because the observer sets whole
        // percentages on it.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // The observer is attached before the download is made active, so that status changes from
        // the start reach it.
        offlineRegion.setObserver(new RegionDownloadObserver(this));
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    String getRegionName(OfflineRegion region) {
        String name = "";
        try {
            // Metadata is read as UTF-8 JSON, the form createOfflineRegion writes; a region whose
            // metadata is missing, unreadable or has no name gets the empty string.
            JSONObject jsonObject = new JSONObject(new String(region.getMetadata(), "UTF-8"));
            name = jsonObject.getString("FIELD_REGION_NAME");
        } catch (Exception exception) {

        }
        return name;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its own state into the bundle that onCreate later hands back to mapView.
        mapView.onSaveInstanceState(outState);
    }
}
