package app.countries;

import android.widget.TextView;

import com.talradex.worldwifi.R;

import wifi.storage.DownloadStatus;

/**
 * Runs the binding on the thread of the adapter's handler, so status updates touch the row view
 * only there, and only while the row still shows the updated country.
 */
class ViewUpdater implements Runnable {
    final DownloadProgressListener owner;
    final String countryName;
    final DownloadStatus status;

    ViewUpdater(DownloadProgressListener owner, String countryName, DownloadStatus status) {
        this.owner = owner;
        this.countryName = countryName;
        this.status = status;
    }

    @Override
    public void run() {
        // A row recycled for another country no longer takes this one's updates.
        if (countryName.equals(((TextView) owner.view.findViewById(R.id.tv_country_name)).getText().toString())) {
            owner.adapter.bindDownloadStatus(owner.view, countryName, status);
        }
    }
}
