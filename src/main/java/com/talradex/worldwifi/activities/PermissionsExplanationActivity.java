/*
 * Screen that shows a permissions explanation fragment for a list of permission names passed in
 * the starting intent under the key permisssionList.
 */
package com.talradex.worldwifi.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.fragments.PermissionsExplanationFragment;

public class PermissionsExplanationActivity
    extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permissions_explanation_activity);

        // Closes at once when started without extras. It also closes on restore from saved state,
        // so it never adds a second fragment.
        if((savedInstanceState != null)
           || (getIntent().getExtras() == null)) {
            finish();

            return;
        }

        // Extras that lack the list key also end the screen before any fragment is built.
        if(!getIntent().getExtras().containsKey("permisssionList")) {
            finish();

            return;
        }

        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.container, PermissionsExplanationFragment.newInstance(getIntent().getExtras()
                                                                                                               .getStringArrayList("permisssionList")))
                                   .commit();

    }

}
