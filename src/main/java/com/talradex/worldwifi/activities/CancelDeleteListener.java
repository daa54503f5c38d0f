package com.talradex.worldwifi.activities;

import android.content.DialogInterface;

/**
 * Closes the delete dialog of the offline maps screen without deleting.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {

    final OfflineDataManagementActivity activity;

    CancelDeleteListener(OfflineDataManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog; no region is touched and the list is left as it is.
        dialog.dismiss();
    }
}
