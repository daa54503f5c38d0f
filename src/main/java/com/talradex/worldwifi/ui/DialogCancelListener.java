/*
 * Cancels a dialog when its button is pressed.
 */
package com.talradex.worldwifi.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener  {

    final VpnProfileDetailActivity activity;

    DialogCancelListener(VpnProfileDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Cancelling rather than dismissing also fires any cancel listener set on the dialog.
        dialog.cancel();
    }

}
