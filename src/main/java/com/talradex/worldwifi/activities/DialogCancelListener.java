/*
 * Dialog button handler for the manage screen that only dismisses the dialog it was clicked in.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;

class DialogCancelListener
    implements DialogInterface.OnClickListener {

    final ManageAccessPointsActivity activity;

    DialogCancelListener(ManageAccessPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
