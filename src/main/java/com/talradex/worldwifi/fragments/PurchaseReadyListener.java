/*
 * Checkout listener that waits for the billing service to become ready, then closes the waiting
 * dialog and requests the purchase of the held Sku through the fragment's checkout purchase flow.
 */
package com.talradex.worldwifi.fragments;

import android.app.ProgressDialog;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Sku;

class PurchaseReadyListener extends Checkout.EmptyListener {
    final AccountManagementFragment parent;
    final ProgressDialog dialog;
    final Sku sku;

    PurchaseReadyListener(AccountManagementFragment parent, ProgressDialog dialog, Sku sku) {
        this.parent = parent;
        this.dialog = dialog;
        this.sku = sku;
    }

    @Override
    public void onReady(BillingRequests requests) {
        // Any exception while dismissing is ignored so the purchase request below still runs.
        try {
            // dismiss the dialog box, starts the Google Play purchase flow for the selection
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }

        // The second argument is the developer payload, passed as null.
        requests.purchase(sku, null, parent.checkout.getPurchaseFlow());
    }
}
