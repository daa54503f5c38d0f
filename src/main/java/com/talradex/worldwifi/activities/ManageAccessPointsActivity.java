/*
 * Lets the user pick a city for offline download in two levels: a country list built from the
 * bundled cities table, then that country's cities, with back returning to the countries. Choosing
 * a city not yet downloaded asks for confirmation; createOfflineRegion then takes the city's
 * bounds from the same table, asks Mapbox to create an offline region tagged with the name in JSON
 * metadata, and queues scanner and tile jobs for those bounds. startDownload starts the download
 * on the region field, records the name in pendingDownloads and shows a progress notification. The
 * stored-region list is fetched again on create and on every resume.
 */
package com.talradex.worldwifi.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ListView;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mikepenz.materialdrawer.Drawer;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.data.GetTilesJob;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.fragments.Marker2;
import com.talradex.worldwifi.ui.DrawerFactory;
import app.countries.CountryAdapter;
import app.wifi.data.Callbacks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ManageAccessPointsActivity
        extends AppCompatActivity
        implements Callbacks.Callback, Marker2, CountryAdapter.CountrySelectionListener
{
    /**
     * Starts null; startDownload needs it to hold the region to download.
     */
    OfflineRegion region = null;

    /**
     * Names already stored offline; isDownloaded and onCountrySelected check it, so a name in this
     * set is not offered for download.
     */
    Set<String> downloadedNames;
    /**
     * Names of downloads started here; startDownload adds each one.
     */
    Set<String> pendingDownloads;

    ProgressDialog progressDialog;
    ListView listView = null;
    /**
     * Working map filled by loadCities: country code to display name at the global level, or city
     * name to itself at the country level.
     */
    private LinkedHashMap<String, String> countries;
    private String pendingName = "";
    private String selectedCountry = "";
    private String channelId = "worldwifi_download";
    NotificationManagerCompat notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed notification ID, so each new download's notification replaces the previous one.
     */
    int notificationId = 1;
    private Drawer drawer = null;
    CountryAdapter adapter = null;
    Toolbar toolbar;

    /**
     * Sorted copy of countries that the adapter is built from; loadCities clears and refills this
     * same instance because updateAdapter creates the adapter only once and afterwards just calls
     * notifyDataSetChanged.
     */
    LinkedHashMap<String,String> sortedCountries = null;
    Map<String,Boolean> checkedStates = new HashMap<>();

    /**
     * GLOBAL lists countries, COUNTRY lists the cities of selectedCountry; NONE is what
     * OfflineDataManagementActivity reports from getMode.
     */
    public enum SelectionLevel {GLOBAL, COUNTRY, NONE};

    public SelectionLevel level = SelectionLevel.GLOBAL;

    private void loadCities(Context context)
    {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(R.raw.cities)))) {
            // Reads and drops the header row.
            String line = reader.readLine();
            countries = new LinkedHashMap<>();
            if (level ==  SelectionLevel.GLOBAL) {
                while ((line = reader.readLine()) != null) {
                    List<String> columns = Arrays.asList(line.split(","));
                    // Column 1 is the country code; the name comes from a Locale with no language,
                    // shown in the device's language, e.g. code FR gives France on an English
                    // device. A repeated code overwrites the same key, which keeps its first
                    // position.
                    String countryCode = columns.get(1);
                    Locale locale = new Locale("", countryCode);
                    if (countries.containsKey(countryCode)) {

                    }
                    countries.put(countryCode, locale.getDisplayCountry());
                }
            }
            else {
                while ((line = reader.readLine()) != null) {
                    List<String> columns = Arrays.asList(line.split(","));
                    String cityName = columns.get(0);
                    String countryCode = columns.get(1);
                    // Column 0 is the city name; only rows whose code equals selectedCountry are
                    // kept, keyed and valued by the name, so duplicate city names collapse into
                    // one entry.
                    if (countryCode.equals(selectedCountry)) {
                        countries.put(cityName, cityName);
                    }
                }
            }
            List<Map.Entry<String, String>> list = new ArrayList<>(countries.entrySet());
            // Orders by displayed value, not key, so countries sort by name rather than by code;
            // String.compareTo is case-sensitive, so lowercase initials sort after all uppercase
            // ones.
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
            if (sortedCountries == null) {
                sortedCountries = new LinkedHashMap<>();
            }
            else
            {
                sortedCountries.clear();
            }
            for (Map.Entry<String, String> entry : list) {
                sortedCountries.put(entry.getKey(), entry.getValue());
            }
            // Looked up here, before updateAdapter, because onCreate calls loadCities before
            // anything else.
            listView = findViewById(R.id.list);
            updateAdapter();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    final  void updateProgress(String regionName, boolean inProgress, int percent)
    {
        // Runs the report directly on the calling thread; nothing is posted.
        new ReportDownloadProgress(this, regionName, inProgress, percent).run();
    }

    private void dismissProgressOnUiThread()
    {

        // Goes through runOnUiThread so the dialog is touched on the UI thread even when this is
        // called from another thread.
        runOnUiThread(new DialogDismisser(this));

    }

    private void updateAdapter()
    {
        try {
            // Does nothing until loadCities has built sortedCountries.
            if (sortedCountries != null) {
                if (adapter == null) {
                    adapter = new CountryAdapter(this, sortedCountries);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while binding the list closes the activity.
            finish();
        }
    }

    private void loadOfflineRegions()
    {
        // Asynchronous; ManageRegionsCallback receives the stored regions.
        WorldWifi.getInstance().offlineManager.listOfflineRegions(new ManageRegionsCallback(this));
    }

    final void createOfflineRegion(String regionName)
    {
        // Null when no row of the cities table has exactly this name.
        final LatLngBounds latLngBounds = findCityBounds(regionName);

        final float pixelRatio = this.getResources().getDisplayMetrics().density;
        // Tile pyramid from zoom 0 to 14 at the screen density, so the tiles match the device's
        // pixel ratio.
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                "mapbox://styles/mapbox/light-v9",
                latLngBounds,
                0,
                14,
                pixelRatio);

        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            // getRegionName reads this same key back to label stored regions.
            jsonObject.put("FIELD_REGION_NAME", regionName);
            metadata = jsonObject.toString().getBytes("UTF-8");
        } catch (Exception exception) {
            Log.e("OffManActivity", "Failed to encode metadata: " + exception.getMessage());
            // On encoding failure the region is still created, with null metadata, and
            // getRegionName will then return an empty name.
            metadata = null;
        }

        // Creation completes asynchronously in OfflineRegionCreateCallback; the scanner and tile
        // jobs below are queued straight away without waiting for it.
        WorldWifi.getInstance().offlineManager.createOfflineRegion(
                definition,
                metadata,
                new OfflineRegionCreateCallback(this, regionName));

        WorldWifi.getInstance().getScanner().saveAndQueue(regionName, latLngBounds);

        WorldWifi.getInstance().queueTilesJob(new GetTilesJob(regionName, latLngBounds));
    }

    /**
     * Linear scan of the cities table for the first row whose column 0 equals the name exactly.
     */
    private LatLngBounds findCityBounds(String regionName)
    {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(getResources().openRawResource(R.raw.cities)));
        try (reader)
        {
            String line = reader.readLine();
            while((line = reader.readLine())!= null)
            {
                List<String> columns = Arrays.asList(line.split(","));
                String cityName = columns.get(0);
                String countryCode = columns.get(1);
                // Columns 2, 4, 3, 5 go in that order to LatLngBounds.from, whose parameters are
                // north latitude, east longitude, south latitude, west longitude; a non-numeric
                // field throws NumberFormatException, which this catch does not cover.
                if(cityName.equals(regionName))
                    return LatLngBounds.from(Double.valueOf(columns.get(2)), Double.valueOf(columns.get(4)), Double.valueOf(columns.get(3)), Double.valueOf(columns.get(5)));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Reached when no row matches or reading fails.
        return null;
    }

    final void startDownload(String name)
    {
        // Closes any wait dialog from the confirmation step before the notification appears.
        dismissProgress();

        showDownloadNotification(name);

        pendingDownloads.add(name);
        // The observer gets the name for both of its name arguments.
        region.setObserver(new OfflineRegionDownloadObserver(this, name, name));
        // Setting STATE_ACTIVE is what makes Mapbox start downloading the region's tiles.
        region.setDownloadState(OfflineRegion.STATE_ACTIVE);
        adapter.notifyDataSetChanged();
    }

    private void showDownloadNotification(String name)
    {
        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("Downloading " + name)
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.icon_off_line_management)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // Determinate bar out of 100 starting at 0, so later updates can pass a percentage.
        notificationBuilder.setProgress(100, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
        updateProgress(name, true, 0);
    }

    @Override
    public SelectionLevel getMode() {
        return level;
    }

    public String getRegionName(OfflineRegion region)
    {
        String name = "";
        try {
            // Decodes the UTF-8 JSON metadata written by createOfflineRegion; null metadata or a
            // missing key is swallowed and yields an empty name.
            JSONObject jsonObject = new JSONObject(new String(region.getMetadata(), "UTF-8"));
            name = jsonObject.getString("FIELD_REGION_NAME");
        } catch (Exception exception) {

        }
        return  name;
    }

    @Override
    public void onCountrySelected(String code) {
        // At the global level the code is a country code and selecting it drills into that
        // country's cities; at the city level it is a city name.
        if(level == SelectionLevel.GLOBAL) {
            selectedCountry = code;
            level = SelectionLevel.COUNTRY;
            loadCities(this);
        }
        else
        {
            // Already downloaded cities are ignored, so no dialog appears for them.
            if(!downloadedNames.contains(code))
                confirmDownload(code);
        }
    }

    public void dismissProgress()
    {
        // Clearing the field after dismissing makes repeat calls do nothing until showProgress
        // sets a new dialog.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean isDownloaded(String name) {
        return downloadedNames.contains(name);
    }

    public void confirmDownload(String city)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The prompt string is a format whose placeholder takes the city name.
        builder.setMessage(String.format(getString(R.string.access_point_file_download_prompt), city));
        AlertDialog dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.download), new DownloadConfirmListener(this, city));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogCancelListener(this));
        dialog.show();
    }

    public void showProgress(String name)
    {
        // Indeterminate dialog; the reference is kept so dismissProgress can close it.
        progressDialog = ProgressDialog.show(this, name, getString(R.string.please_wait), true);
    }

    @Override
    public void onBackPressed() {
        // At the city level back returns to the country list instead of leaving the activity.
        if(level == SelectionLevel.GLOBAL) {
            super.onBackPressed();
        }
        else
        {
            level = SelectionLevel.GLOBAL;
            loadCities(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_access_points);
        // Cities load first; the name sets are created before loadOfflineRegions starts its
        // asynchronous query.
        loadCities(this);
        downloadedNames = new HashSet<>();
        pendingDownloads = new HashSet<>();
        loadOfflineRegions();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Download Offline Maps");
        drawer = DrawerFactory.create(this, toolbar);
        drawer.deselect();
        // Marks drawer item 2 as this screen's entry after clearing the default selection.
        drawer.getDrawerItems().get(2).withSetSelected(true);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launching one.
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes any wait dialog when the activity leaves the foreground.
        dismissProgressOnUiThread();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so a first launch queries the regions twice, once here and once
        // from onCreate.
        loadOfflineRegions();
    }

}
