/*
 * Click handler that opens the account screen, using the offline data management activity both as
 * the Intent's context and as the activity that starts it.
 */
package com.talradex.worldwifi.activities;

import android.content.Intent;
import android.view.View;

class OpenAccountClickListener implements View.OnClickListener {

    final OfflineDataManagementActivity activity;

    OpenAccountClickListener(OfflineDataManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }
}
