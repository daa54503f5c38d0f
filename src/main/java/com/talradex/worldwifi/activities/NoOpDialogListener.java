/*
 * Dialog button listener whose click does nothing. It keeps only the OfflineRegionsDialogCallback
 * it was constructed with.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final OfflineRegionsDialogCallback owner;

    NoOpDialogListener(OfflineRegionsDialogCallback owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Intentionally empty
    }

}
