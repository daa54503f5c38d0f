package app.countries;

import wifi.storage.CacheStats;

/**
 * Runs the binding on the thread of the adapter's handler, so status updates touch the row view
 * only there.
 */
class ViewUpdater implements Runnable {
    final DownloadProgressListener owner;
    final String code;
    final CacheStats status;

    ViewUpdater(DownloadProgressListener owner, String code, CacheStats status) {
        this.owner = owner;
        this.code = code;
        this.status = status;
    }

    @Override
    public void run() {
        owner.adapter.bindDownloadStatus(owner.view, code, status);
    }
}
