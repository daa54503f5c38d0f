/*
 * Opens the closest-access-points screen from the Wi-Fi status popup, launching it through the
 * activity held by the owning WifiStatusRunnable.
 */
package com.talradex.worldwifi.ui;

import android.content.Intent;
import android.view.View;

import com.talradex.worldwifi.activities.ClosestAccessPointsActivity;

class AccessPointsClickListener implements View.OnClickListener {

    /**
     * The status runnable whose activity both builds the intent and receives the result.
     */
    final WifiStatusRunnable owner;

    AccessPointsClickListener(WifiStatusRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, ClosestAccessPointsActivity.class);
        // Request code 201 is what the activity's onActivityResult sees when this screen returns.
        owner.activity.startActivityForResult(intent, 201);
    }

}
