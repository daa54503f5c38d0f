/*
 * Handles the confirm button of the region name dialog. It reads the typed name and either shows a
 * short toast when the name is empty or asks the activity to create an offline region with that
 * name.
 */
package com.talradex.worldwifi.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.talradex.worldwifi.R;

class CreateRegionDialogListener implements DialogInterface.OnClickListener {

    final OfflineManagerActivity activity;
    final EditText regionNameField;

    CreateRegionDialogListener(OfflineManagerActivity activity, EditText regionNameField) {
        this.activity = activity;
        this.regionNameField = regionNameField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String regionName = regionNameField.getText().toString();
        // Only a zero-length name is rejected; a name made of spaces passes through.
        if (regionName.length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.dialog_toast), Toast.LENGTH_SHORT).show();
        } else {
            activity.createOfflineRegion(regionName);
        }
    }

}
