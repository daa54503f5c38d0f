/*
 * Get-started handler that saves tutdone as true in the default shared preferences, returns
 * RESULT_OK to the caller, and finishes the tutorial.
 */
package com.talradex.worldwifi.activities;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

class TutorialDoneListener
    implements View.OnClickListener {

    final TutorialActivity activity;

    TutorialDoneListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // commit writes synchronously, so the flag is stored before finish runs.
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean("tutdone", true).commit();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
