package app.countries;

import android.view.View;

import com.talradex.worldwifi.state.WorldWifi;

import wifi.storage.DownloadStatus;

/**
 * Tied to one row view. If that view is recycled for another country, ViewUpdater drops the updates.
 */
class DownloadProgressListener implements WorldWifi.DownloadWatcher {
    final CountryAdapter adapter;
    final View view;

    DownloadProgressListener(CountryAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onEntryUpdated(String countryName, DownloadStatus status) {
        // The callback may come from any thread, so the update is posted instead of binding
        // directly.
        adapter.handler.post(new ViewUpdater(this, countryName, status));
    }
}
