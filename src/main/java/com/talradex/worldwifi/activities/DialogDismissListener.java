/*
 * View click handler that closes the dialog it was built with. It serves as a close button inside
 * a dialog from the closest-points adapter.
 */
package com.talradex.worldwifi.activities;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener
    implements View.OnClickListener {

    final ClosestAccessPointsActivity.AccessPointAdapter adapter;
    final Dialog dialog;

    DialogDismissListener(ClosestAccessPointsActivity.AccessPointAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
