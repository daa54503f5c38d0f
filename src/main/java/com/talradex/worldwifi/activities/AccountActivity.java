package com.talradex.worldwifi.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.fragments.AccountManagementFragment;
import com.talradex.worldwifi.ui.DrawerFactory;

/**
 * Account screen: hosts the account fragment, which buys through this activity's checkout.
 */
public class AccountActivity extends BillingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The toolbar can only be found after setContentView has inflated the layout that holds
        // it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Account");
        Drawer drawer = DrawerFactory.create(this, toolbar);
        // Clears the drawer's default selection, then marks the item at index 1 as this screen's
        // own.
        drawer.deselect();
        drawer.getDrawerItems().get(1).withSetSelected(true);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            addFragment(new AccountManagementFragment(), R.id.container, false);
        }
    }
}
