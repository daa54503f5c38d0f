/*
 * Closes the notice dialog when its button is pressed.
 */
package com.talradex.worldwifi.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener  {

    final VpnProfileDetailActivity.TncNoticeDialog dialog;

    DialogDismissListener(VpnProfileDetailActivity.TncNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Uses the dialog passed by the callback, not the stored field, to dismiss.
        dialog.dismiss();
    }

}
