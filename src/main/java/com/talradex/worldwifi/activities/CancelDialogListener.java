/*
 * Dialog button listener that cancels the dialog it was clicked in, which runs the dialog's cancel
 * handling before dismissing it.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final OfflineManagerActivity activity;

    CancelDialogListener(OfflineManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
