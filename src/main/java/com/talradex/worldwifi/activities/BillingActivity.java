/*
 * Base activity that ties an in-app billing checkout from the Checkout library to its own
 * lifecycle. onCreate starts a checkout only when Play Services are usable and the app-wide
 * checkout exists, then passes it and the inventory request to the shared billing manager.
 * Otherwise getCheckout can start one lazily. Activity results go to the checkout, and onDestroy
 * stops it.
 */
package com.talradex.worldwifi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.talradex.worldwifi.state.WorldWifi;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;

import app.wifi.data.DeferredHandler;

public class BillingActivity
    extends StatefulActivity {

    private ActivityCheckout checkout;
    private boolean started = false;

    /**
     * Adds the fragment to the given container; persist sets whether the fragment is retained
     * across configuration changes.
     */
    protected final void addFragment(Fragment fragment, int containerId, boolean persist) {
        fragment.setRetainInstance(persist);
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    @Override
    protected DeferredHandler createPresenter() {
        return new BillingPresenter();
    }

    /**
     * Returns null while the app-wide checkout is absent. Otherwise it creates and starts a
     * checkout on the first call, but skips the billing manager setup that onCreate does.
     */
    public ActivityCheckout getCheckout() {
        if(checkout == null) {
            if(WorldWifi.getInstance().getCheckout() == null) {
                return null;
            }

            checkout = Checkout.forActivity(this, WorldWifi.getInstance().getBilling());
            checkout.start();
        }

        return checkout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checkout is null when onCreate did not set up billing and getCheckout was never
        // called.
        if (checkout != null) {
            checkout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(WorldWifi.getInstance().isPlayServicesOk() && (WorldWifi.getInstance().getCheckout() != null)) {
            checkout = Checkout.forActivity(this, WorldWifi.getInstance().getBilling());
            checkout.start();
            Inventory.Request inventoryRequest = WorldWifi.getInstance().getInventoryRequest();
            WorldWifi.getInstance().getBillingManager().initialize(checkout, inventoryRequest);
        }
    }

    @Override
    protected void onDestroy() {
        if (checkout != null) {
            checkout.stop();
            checkout = null;
        }
        super.onDestroy();
    }

    /**
     * Presenter whose onMessage returns early when no activity is attached; message 0 is taken
     * with no action.
     */
    protected static class BillingPresenter
        extends DeferredHandler {

        @Override
        protected final void onMessage(Message message) {
            final BillingActivity activity = (BillingActivity)this.activity;
            if(activity == null) {
                return;
            }

            switch(message.what) {
                case 0:

                    break;
            }
        }

    }

}
