/*
 * Holds a product and its billing Sku, and on click asks the owning fragment to start a purchase
 * in CREDIT mode with both.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;

import app.worldwifi.model.Product;

import org.solovyev.android.checkout.Sku;

/**
 * Starts the credit purchase flow for the clicked product.
 */
class PurchaseClickListener implements android.view.View.OnClickListener {
    final AccountManagementFragment parent;
    final Product item;
    final org.solovyev.android.checkout.Sku sku;

    PurchaseClickListener(AccountManagementFragment parent, Product item, Sku sku) {
        this.parent = parent;
        this.item = item;
        this.sku = sku;
    }

    @Override
    public void onClick(View view) {

        // The clicked view is not used; the product and Sku fixed at construction decide what is
        // bought.
        parent.startPurchase(AccountManagementFragment.PurchaseMode.CREDIT, item, sku);
    }
}
