/*
 * Runnable that closes the activity's progress dialog; a missing or already hidden dialog makes it
 * do nothing.
 */
package com.talradex.worldwifi.activities;

class DialogDismisser implements Runnable {

    final ManageAccessPointsActivity activity;

    DialogDismisser(ManageAccessPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }
}
