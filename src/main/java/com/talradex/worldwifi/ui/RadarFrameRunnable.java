package com.talradex.worldwifi.ui;

/**
 * Draws the next radar frame and schedules the one after it, until stopSweep removes it.
 */
class RadarFrameRunnable implements Runnable {

    final RadarView view;

    RadarFrameRunnable(RadarView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
        // Reposting this same instance keeps the loop alive; stopSweep must remove exactly this
        // object.
        view.handler.postDelayed(this, view.getFrameDelay());
    }
}
