/*
 * Click handler that reads the shared WorldWifi subscription flag on every click, so a later
 * change takes effect at once. Subscribers go to the access point management screen; others stay
 * where they are and see a short toast.
 */
package com.talradex.worldwifi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talradex.worldwifi.state.WorldWifi;

class SubscriptionGatedOpenListener implements View.OnClickListener {

    final OfflineDataManagementActivity activity;

    SubscriptionGatedOpenListener(OfflineDataManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (WorldWifi.getInstance().isSubscribed()) {
            activity.startActivity(new Intent(activity, ManageAccessPointsActivity.class));
        } else {
            Toast.makeText(
                    activity,
                    "Downloading offline maps requires a subscription", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
