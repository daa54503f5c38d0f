package com.talradex.worldwifi.ui;

class LogRefreshRunnable implements Runnable {

    final LogFragment.LogFileObserver task;

    LogRefreshRunnable(LogFragment.LogFileObserver task) {
        this.task = task;
    }

    /**
     * Stopping before starting makes the log fragment drop its current reader and read the file
     * afresh.
     */
    @Override
    public void run() {

        task.fragment.stopReading();
        task.fragment.startReading();

    }

}
