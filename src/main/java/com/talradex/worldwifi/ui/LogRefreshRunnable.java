/*
 * Restarts log reading in the log fragment when its file observer reports a change.
 */
package com.talradex.worldwifi.ui;

class LogRefreshRunnable implements Runnable {

    final LogFragment.LogFileObserver observer;

    LogRefreshRunnable(LogFragment.LogFileObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

        // Stopping first means the next start opens a fresh read of the log.
        observer.fragment.stopReading();
        observer.fragment.startReading();

    }

}
