/*
 * Starts or restarts the row's radar sweep on any touch and returns true, consuming the event.
 */
package com.talradex.worldwifi.ui;

import android.view.MotionEvent;
import android.view.View;

class RadarTouchListener implements View.OnTouchListener {
    RadarTouchListener(AccessPointRow owner){
        this.owner = owner;
    }

    final AccessPointRow owner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.radar.startSweep();
        return true;
    }
}
