/*
 * Shows the app's version and four policy rows. Each row has its own listener class; showPage
 * opens a page by loading a LicenseFragment into the container view. Each page is passed to the
 * fragment as a raw resource id in its arguments, and every page opened is pushed on the back
 * stack. The navigation drawer is built with the toolbar, and the Legal entry is marked selected.
 */
package com.talradex.worldwifi.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.fragments.LicenseFragment;
import com.talradex.worldwifi.state.WorldWifi;
import com.talradex.worldwifi.ui.DrawerFactory;

import java.util.Map;

public class LegalActivity extends StatefulActivity {

    Toolbar toolbar;
    private Drawer drawer = null;

    private RelativeLayout copyrightRow;
    private RelativeLayout privacyRow;
    private RelativeLayout fairPlayRow;
    private RelativeLayout termsRow;


    /**
     * Each of the four Page values has a case with its own raw resource. The ID_NULL check only
     * guards the default branch, where nothing is shown.
     */
    final void showPage(Page page) {

        int content = Resources.ID_NULL;

        switch (page) {
            case FAIR_PLAY:
                content = R.raw.fair_play;
                break;
            case COPYRIGHT:
                content = R.raw.copyright;
                break;
            case LICENSE:
                content = R.raw.licence;
                break;
            case PRIVACY:
                content = R.raw.privacy_policy;
                break;
            default:
        }

        if (content != Resources.ID_NULL) {
            Fragment fragment = new LicenseFragment();

            // The resource id is passed under the key CONTENT in the fragment's arguments.
            Bundle args = new Bundle();
            args.putInt("CONTENT", content);
            fragment.setArguments(args);

            // replace swaps out any fragment already in the container, and addToBackStack lets
            // Back return to the previous state.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_activity);

        Map values = WorldWifi.getInstance().getAppInfo();
        // The version line is filled only when the app info map holds both versionCode and
        // versionName. The format string gets the name first, then the code.
        if (values.containsKey("versionCode") && values.containsKey("versionName")) {
            ((TextView) findViewById(R.id.release_number)).setText(String.format(getString(R.string.legal_version), values.get("versionName"), values.get("versionCode")));
        }
        // Each row gets its own listener object that holds this activity.
        copyrightRow = findViewById(R.id.copyright_notice);
        copyrightRow.setOnClickListener(new CopyrightClickListener(this));

        termsRow = findViewById(R.id.terms_and_software_license);
        termsRow.setOnClickListener(new LicenseClickListener(this));

        privacyRow = findViewById(R.id.privacy_policy);
        privacyRow.setOnClickListener(new PrivacyClickListener(this));

        fairPlayRow = findViewById(R.id.fair_play_policy);
        fairPlayRow.setOnClickListener(new FairPlayClickListener(this));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Legal");

        drawer = DrawerFactory.create(this, toolbar);

        drawer.deselect();

        // Index 5 is the Legal entry in DrawerFactory's item order.
        drawer.getDrawerItems().get(5).withSetSelected(true);
    }

    /**
     * Pages that showPage can open, each tied to one raw resource.
     */
    enum Page {
        COPYRIGHT,
        LICENSE,
        PRIVACY,
        FAIR_PLAY
    }
}
